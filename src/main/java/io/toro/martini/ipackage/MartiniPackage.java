/*
 * Holds a package's name and info and its published features, keyed by each feature's runtime
 * class, so at most one feature per class is kept. getFeature does a plain map lookup, so it must
 * be asked with that exact class; asking by an interface or superclass finds nothing.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ipackage.exception.FeatureNotSupported;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A package: its name, its info and the features it publishes, one of each class.
 */
public final class MartiniPackage {

    private final String name;
    private final PackageInfo info;
    /**
     * A ConcurrentHashMap, so features can be set, read and removed from different threads.
     */
    private final Map<Class<? extends Feature>, Feature> features = new ConcurrentHashMap<>();

    public MartiniPackage(String name, PackageInfo info) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.info = Objects.requireNonNull(info, "info is null");
    }

    public String getName() {
        return name;
    }

    public PackageInfo getInfo() {
        return info;
    }

    public <F extends Feature> F getFeature(Class<F> featureClass) throws FeatureNotSupported {
        Feature feature = features.get(featureClass);
        if (feature == null) {
            throw new FeatureNotSupported("Package '" + name + "' has no " + featureClass.getSimpleName());
        }
        return featureClass.cast(feature);
    }

    public void setFeature(Feature feature) {
        // Replaces any feature of the same runtime class; a null feature fails at getClass().
        features.put(feature.getClass(), feature);
    }

    public void removeFeature(Class<? extends Feature> featureClass) {
        features.remove(featureClass);
    }
}
