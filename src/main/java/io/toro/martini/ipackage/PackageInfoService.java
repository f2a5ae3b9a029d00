package io.toro.martini.ipackage;

/**
 * Saves package configs; after a save, the package of that name answers the new config.
 */
@FunctionalInterface
public interface PackageInfoService {

    /**
     * Afterwards, the package's info gives this config in place of the old one.
     */
    void save(PackageConfig config);
}
