package io.toro.martini.ipackage.fs;

/**
 * Resolves paths inside package homes.
 */
@FunctionalInterface
public interface PackageFileSystem {

    /**
     * With no {@code more}, the package's home folder.
     */
    PackagePath resolvePath(String packageName, String... more);
}
