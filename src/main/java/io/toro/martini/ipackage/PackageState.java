package io.toro.martini.ipackage;

/**
 * The state a package is put in.
 */
public enum PackageState {
    /**
     * The only state; a plain config starts its package in it.
     */
    STARTED
}
