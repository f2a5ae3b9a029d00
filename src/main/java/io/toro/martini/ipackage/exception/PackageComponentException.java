/*
 * Failure of a package component; the message names the component and its package, and the
 * original failure is kept as cause.
 */
package io.toro.martini.ipackage.exception;

import io.toro.martini.ipackage.PackageComponent;

/**
 * Thrown when a package component fails.
 */
public class PackageComponentException extends Exception {

    public PackageComponentException(PackageComponent component, Throwable cause) {
        super("Component '" + component.getName() + "' of package '"
                + component.getMartiniPackage().getName() + "' failed", cause);
    }
}
