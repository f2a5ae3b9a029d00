/*
 * Unchecked exception raised when a path operation finds references it may not break, carrying
 * those usages for the caller.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.Usage;

import java.util.Set;

public final class ExistingUsageException extends RuntimeException {

    /**
     * Stored as passed, not copied.
     */
    private final Set<Usage> usages;

    public ExistingUsageException(String message, Set<Usage> usages) {
        super(message);
        this.usages = usages;
    }

    public Set<Usage> getUsages() {
        return usages;
    }
}
