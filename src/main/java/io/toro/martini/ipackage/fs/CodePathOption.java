package io.toro.martini.ipackage.fs;

/**
 * Options controlling how a CodePath move or delete deals with references to it.
 */
public enum CodePathOption implements PathOption {
    /**
     * Analyse existing usages of the source {@link CodePath}.
     *
     * When set in the options, the method will check for any
     * references/usages of the source {@link CodePath} and will
     * throw an {@link ExistingUsageException} if there are any
     * non-"self" references.
     */
    CHECK_USAGES,
    /**
     * Update the references of the source {@link CodePath}.
     *
     * When set in the options, the method will refactor and attempt
     * to update any of the references of the source {@link CodePath}
     * to ensure that they will continue to be valid even after moving
     * its location.
     */
    REFACTOR_USAGES,
}
