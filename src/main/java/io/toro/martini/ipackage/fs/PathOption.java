package io.toro.martini.ipackage.fs;

import java.util.Arrays;

/**
 * An option of a package path operation.
 */
public interface PathOption {

    /**
     * Order and repeats do not count; no options gives false.
     */
    default boolean isPresentIn(PathOption... options) {
        return Arrays.asList(options).contains(this);
    }
}
