package io.toro.martini.ide;

import java.nio.file.Path;

/**
 * Token of a file system path.
 */
public final class PathToken extends ValueToken<Path> {

    private PathToken(Path path) {
        // Equal only to another PathToken of an equal path, never to a plain ValueToken.
        super(path);
    }

    public static PathToken of(Path path) {
        return new PathToken(path);
    }
}
