package io.toro.martini.ipackage;

/**
 * Describes a package.
 */
public interface PackageDescriptor {
}
