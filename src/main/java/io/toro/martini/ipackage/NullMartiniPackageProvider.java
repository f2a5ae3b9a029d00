/*
 * Single-instance provider that never has packages: every name lookup is empty, and the collection
 * is an empty immutable set.
 */
package io.toro.martini.ipackage;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

/**
 * A provider with no packages.
 */
public enum NullMartiniPackageProvider implements MartiniPackageProvider {
    INSTANCE;

    @Override
    public Optional<MartiniPackage> getPackage(String name) {
        return Optional.empty();
    }

    @Override
    public Collection<MartiniPackage> getPackages() {
        return Collections.emptySet();
    }
}
