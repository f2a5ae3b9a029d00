/*
 * Single-instance publisher that discards each event; path builders use it when given no
 * publisher.
 */
package io.toro.martini.ipackage.fs;

/**
 * Drops every event.
 */
public enum NullPackageFileSystemPublisher implements PackageFileSystemPublisher {
    INSTANCE;

    @Override
    public void publish(PackageFileEvent event) {
        // dropped
    }
}
