/*
 * Looks up one package by name, or lists all packages.
 */
package io.toro.martini.ipackage;

import java.util.Collection;
import java.util.Optional;

/**
 * Gives the packages there are.
 */
public interface MartiniPackageProvider {

    Optional<MartiniPackage> getPackage(String name);

    Collection<MartiniPackage> getPackages();
}
