package io.toro.martini.ipackage.fs;

/**
 * Receives the file events of package paths.
 */
@FunctionalInterface
public interface PackageFileSystemPublisher {

    /**
     * Receives one event per change, carrying its action and the package path.
     */
    void publish(PackageFileEvent event);
}
