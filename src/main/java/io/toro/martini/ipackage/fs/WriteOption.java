package io.toro.martini.ipackage.fs;

/**
 * Options of writing, moving and copying package paths.
 */
public enum WriteOption implements PathOption {
    /**
     * Without it, writing onto an existing path fails with FileAlreadyExistsException.
     */
    REPLACE_EXISTING
}
