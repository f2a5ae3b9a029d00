package io.toro.martini.ipackage;

/**
 * Marks the configuration of a package feature.
 */
public interface FeatureConfig {
}
