/*
 * Package component that builds a composite refactoring service for its package, indexes it on its
 * own single thread and publishes it as the package's IdeFeature. The resolver and factory list
 * are read only when startInternal builds the service, so they must be set before start. Stopping
 * cancels the indexing task, closes the published service and removes the feature even when
 * closing fails. Rollback runs the same stop steps and only logs a failure.
 */
package io.toro.martini.ipackage;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ipackage.exception.FeatureNotSupported;
import io.toro.martini.ipackage.exception.PackageComponentException;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IdeComponent extends PackageComponent {

    private static final Logger logger = LoggerFactory.getLogger(IdeComponent.class);
    private static final String NAME = "IDE";

    /**
     * One worker thread per component, named after the package; anything thrown out of indexing is
     * logged by the handler set below.
     */
    private final ExecutorService indexExecutor;

    /**
     * Both defaults let start succeed when the factory sets nothing: no sub-services and no
     * dependent packages.
     */
    private List<PackageRefactoringServiceFactory> factories = Collections.emptyList();
    private DependencyResolver dependencyResolver = pkg -> Collections.emptySet();
    /**
     * Stays null until startInternal runs, which is why stopInternal checks it.
     */
    private Future<?> indexFuture;

    IdeComponent(MartiniPackage martiniPackage) {
        super(martiniPackage, NAME);

        ThreadFactory tf = new ThreadFactoryBuilder()
                .setNameFormat("IDE-" + martiniPackage.getName() + " (index-thread-%d)")
                .setUncaughtExceptionHandler((t, e) ->
                        logger.error("Got an unexpected exception while indexing at '{}'", t.getName(), e))
                .build();
        this.indexExecutor = Executors.newSingleThreadExecutor(tf);
    }

    void setDependencyResolver(DependencyResolver dependencyResolver) {
        this.dependencyResolver = dependencyResolver;
    }

    void setFactories(List<PackageRefactoringServiceFactory> factories) {
        this.factories = factories;
    }

    protected void startInternal() {
        RefactoringService refactoringService = createRefactoringService();
        // Indexing runs asynchronously, and the feature is published right after submission, so
        // callers can get the service before indexing ends.
        indexFuture = indexExecutor.submit(refactoringService::index);
        MartiniPackage thePackage = getMartiniPackage();
        thePackage.setFeature(new IdeFeature(thePackage, refactoringService));
    }

    protected void stopInternal() throws PackageComponentException {
        if (indexFuture != null) {
            // Passing true interrupts the index thread if indexing is still running.
            indexFuture.cancel(true);
        }

        try {
            IdeFeature feature = getMartiniPackage().getFeature(IdeFeature.class);
            feature.getRefactoringService().close();
        } catch (FeatureNotSupported notSupported) { // NOSONAR
            // do nothing
        } catch (Exception e) {
            // Any failure from close is wrapped so the caller sees which component failed.
            throw new PackageComponentException(this, e);
        } finally {
            // Runs after both success and failure, so the package never keeps a feature whose
            // service was asked to close.
            getMartiniPackage().removeFeature(IdeFeature.class);
        }
    }

    private RefactoringService createRefactoringService() {
        MartiniPackage thePackage = getMartiniPackage();
        PackageRefactoringService service = new PackageRefactoringService(thePackage);
        service.setDependencyResolver(dependencyResolver);
        for (PackageRefactoringServiceFactory factory : factories) {
            RefactoringService subService = factory.create(thePackage);
            // A factory may return null to contribute nothing for this package.
            if (subService == null) {
                continue;
            }
            service.add(subService);
        }
        return service;
    }

    protected void internalRollback() {
        try {
            stopInternal();
        } catch (PackageComponentException e) {
            // Rollback must not throw, so a failed stop is only logged.
            logger.warn("There was a problem rolling back IDE Component. Memory leak may occur", e);
        }
    }
}
