package io.toro.martini.ipackage;

import io.toro.martini.ipackage.exception.PackageComponentException;

import java.util.Objects;

/**
 * A named part of a package that is started and stopped with it.
 */
public abstract class PackageComponent {

    private final MartiniPackage martiniPackage;
    private final String name;

    protected PackageComponent(MartiniPackage martiniPackage, String name) {
        this.martiniPackage = Objects.requireNonNull(martiniPackage, "martiniPackage is null");
        this.name = Objects.requireNonNull(name, "name is null");
    }

    public MartiniPackage getMartiniPackage() {
        return martiniPackage;
    }

    public String getName() {
        return name;
    }

    /**
     * A start that fails is rolled back before the failure goes on.
     */
    public void start() throws PackageComponentException {
        try {
            // Only PackageComponentException or an unchecked exception can reach the catch, so
            // rethrowing keeps the signature.
            startInternal();
        } catch (Exception e) {
            // If the rollback itself throws, that exception leaves in place of the original one.
            internalRollback();
            throw e;
        }
    }

    public void stop() throws PackageComponentException {
        // Stop has no rollback; a failure goes straight to the caller.
        stopInternal();
    }

    protected abstract void startInternal() throws PackageComponentException;

    protected abstract void stopInternal() throws PackageComponentException;

    protected abstract void internalRollback();
}
