package io.toro.martini.ipackage.fs;

import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.util.Objects;

/**
 * Resolves package paths through two hooks: the package's base folder, and the building of the
 * path from the real and the normalized relative path.
 */
public abstract class AbstractPackagePathFactory implements PackageFileSystem {

    private final FileSystem fileSystem;

    protected AbstractPackagePathFactory(FileSystem fileSystem) {
        this.fileSystem = Objects.requireNonNull(fileSystem, "fileSystem is null");
    }

    @Override
    public PackagePath resolvePath(String packageName, String... more) {
        // normalize drops "." and folds "..", so "a/../b" becomes "b"; no parts at all gives the
        // base folder itself.
        Path relativePath = fileSystem.getPath("", more).normalize();
        Path realPath = getBaseFolder(packageName).resolve(relativePath);
        // The factory passes itself, so the built path resolves further paths through it.
        return resolvePath(packageName, this, realPath, relativePath);
    }

    protected abstract Path getBaseFolder(String packageName);

    protected abstract PackagePath resolvePath(String packageName, PackageFileSystem fileSystem,
                                               Path realPath, Path normalizedRelativePath);
}
