package io.toro.martini.ipackage;

/**
 * Marks something a package offers to others, looked up by its class.
 */
public interface Feature {
}
