package io.toro.martini.ipackage.exception;

/**
 * Thrown when a package has no feature of the type asked for.
 */
public class FeatureNotSupported extends Exception {

    /**
     * Checked, so each caller of getFeature must handle a missing feature.
     */
    public FeatureNotSupported(String message) {
        super(message);
    }
}
