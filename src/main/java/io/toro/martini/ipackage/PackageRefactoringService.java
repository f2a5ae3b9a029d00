/*
 * Composite refactoring service for one package. Each operation first runs on its own sub-services
 * and then on the refactoring services of the packages the dependency resolver returns. Those
 * services are looked up through each package's IdeFeature, and a package without that feature is
 * skipped. Find groups this package's own usages under one package-level usage, while usages from
 * other packages are added as they are returned.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.CompositeRefactoringService;
import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.Token;
import io.toro.martini.ide.Usage;
import io.toro.martini.ipackage.exception.FeatureNotSupported;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

final class PackageRefactoringService extends CompositeRefactoringService {

    private final MartiniPackage thePackage;
    private DependencyResolver dependencyResolver;

    PackageRefactoringService(MartiniPackage thePackage) {
        this.thePackage = Objects.requireNonNull(thePackage, "null package");
        // By default no other package is visited until a resolver is set.
        this.dependencyResolver = pkg -> Collections.emptySet();
    }

    public void setDependencyResolver(DependencyResolver dependencyResolver) {
        this.dependencyResolver = dependencyResolver;
    }

    @Override
    public void add(RefactoringService service) {
        // Only services that are not PackageRefactoringService may be composed.
        if (service instanceof PackageRefactoringService) {
            throw new IllegalArgumentException(
                    "Cannot compose an instance of "
                            + PackageRefactoringService.class
                            + ", got: " + service
            );
        }
        super.add(service);
    }

    @Override
    protected void doIndex() {
        super.doIndex();

        // The resolver is called afresh on every operation, so each run uses whatever set it
        // returns at that moment.
        for (MartiniPackage pkg : dependencyResolver.resolve(thePackage)) {
            RefactoringService service = getRefactoringService(pkg);
            if (service == null) {
                continue;
            }
            // Other packages are reached through their public index method, not doIndex.
            service.index();
        }
    }

    @Override
    public Set<Usage> doFind(Token<?> token) {
        Set<Usage> allUsages = new LinkedHashSet<>();
        Set<Usage> currentUsages = super.doFind(token);
        if (currentUsages.isEmpty() == false) {
            // For example, three usages found here become one Usage named after this package that
            // holds those three.
            Usage usage = Usage.create(PackageToken.class, thePackage.getName(), currentUsages);
            allUsages.add(usage);
        }

        for (MartiniPackage pkg : dependencyResolver.resolve(thePackage)) {
            RefactoringService service = getRefactoringService(pkg);
            if (service == null) {
                continue;
            }
            Set<Usage> localUsages = service.find(token);
            // Empty results from another package add nothing.
            if (localUsages.isEmpty()) {
                continue;
            }
            allUsages.addAll(localUsages);
        }
        return allUsages;
    }

    @Override
    public <T> void doReplace(Token<T> from, Token<T> to, Consumer<Object> callback) {
        super.doReplace(from, to, callback);

        for (MartiniPackage pkg : dependencyResolver.resolve(thePackage)) {
            RefactoringService service = getRefactoringService(pkg);
            if (service == null) {
                continue;
            }
            service.replace(from, to);
            // The callback receives each visited package after its replace call, whatever the
            // outcome.
            callback.accept(pkg);
        }
    }

    @Override
    protected <T> void doDelete(Token<T> token) {
        super.doDelete(token);

        for (MartiniPackage pkg : dependencyResolver.resolve(thePackage)) {
            RefactoringService service = getRefactoringService(pkg);
            if (service == null) {
                continue;
            }
            service.delete(token);
        }
    }

    /**
     * Null signals that the package has no IdeFeature, and every caller skips it.
     */
    private RefactoringService getRefactoringService(MartiniPackage thePackage) {
        try {
            IdeFeature feature = thePackage.getFeature(IdeFeature.class);
            return feature.getRefactoringService();
        } catch (FeatureNotSupported ex) {
            return null;
        }
    }
}
