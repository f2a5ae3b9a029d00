/*
 * Configures and creates IdeComponent instances, handing each the shared resolver and factory
 * list.
 */
package io.toro.martini.ipackage;

import java.util.LinkedList;
import java.util.List;

public final class IdeComponentFactory implements PackageComponentFactory<IdeComponent> {

    private DependencyResolver dependencyResolver;
    /**
     * This same list instance is handed to every component, so a factory added later is still seen
     * by any component that has not started yet.
     */
    private List<PackageRefactoringServiceFactory> factories = new LinkedList<>();

    public void setDependencyResolver(DependencyResolver dependencyResolver) {
        this.dependencyResolver = dependencyResolver;
    }

    public void addFactory(PackageRefactoringServiceFactory factory) {
        factories.add(factory);
    }

    @Override
    public IdeComponent createComponent(MartiniPackage packageContext) {
        IdeComponent component = new IdeComponent(packageContext);
        // The component keeps its empty default when no resolver was set.
        if (dependencyResolver != null) {
            component.setDependencyResolver(dependencyResolver);
        }
        // The list is passed by reference, not copied.
        component.setFactories(factories);
        return component;
    }
}
