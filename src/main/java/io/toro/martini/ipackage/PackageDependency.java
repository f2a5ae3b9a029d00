/*
 * Names one package that another depends on. Two dependencies are equal when they name the same
 * package, so a set holds each package name once.
 */
package io.toro.martini.ipackage;

import java.util.Objects;

/**
 * Names the package that a package depends on.
 */
public final class PackageDependency {

    private final String packageName;

    public PackageDependency(String packageName) {
        // A null name is refused at construction.
        this.packageName = Objects.requireNonNull(packageName, "packageName is null");
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return packageName.equals(((PackageDependency) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
