package io.toro.martini.ipackage;

/**
 * Creates a package's component of one kind.
 */
@FunctionalInterface
public interface PackageComponentFactory<C extends PackageComponent> {

    /**
     * Called with the package the new component will belong to.
     */
    C createComponent(MartiniPackage martiniPackage);
}
