package io.toro.martini.ipackage;

/**
 * A package's info.
 */
@FunctionalInterface
public interface PackageInfo {

    /**
     * The config saved last.
     */
    PackageConfig getConfig();
}
