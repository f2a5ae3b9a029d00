package io.toro.martini.ipackage.fs;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * A path inside a package home; equal to another when both stand for the same real path.
 */
public interface PackagePath {

    /**
     * The real path on disk; equality of package paths rests on it.
     */
    Path toPath();

    String getPackageName();

    /**
     * Relative to the package home, such as {@code code/a/B.gloop}; empty for the home itself.
     */
    Optional<String> getRelativePath();

    Optional<String> getFileName();

    /**
     * Without the dot; empty when there is none.
     */
    Optional<String> getExtension();

    /**
     * Whether the path is on disk now; a move or delete turns it false.
     */
    boolean exist();

    PackagePath resolve(Path other);

    /**
     * This path and everything below it; the stream must be closed.
     */
    Stream<PackagePath> walk() throws IOException;
}
