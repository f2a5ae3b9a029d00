/*
 * Holds a package config given as a name, start-up and shutdown service lists and a dependency
 * set, and returns them as passed. Everything else gets fixed answers: no feature configs, a null
 * descriptor, the STARTED state, no documentation link, version "1.0.0", and the name again as
 * marketplace id. The nested Builder starts from any PackageConfig's service lists and lets either
 * list be swapped. It then hands the source config and the chosen lists to a PackageConfigWrapper.
 */
package io.toro.martini.ipackage;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

/**
 * The plain config a package is created with: a name, the startup and shutdown services and the
 * dependencies; it has no features, descriptor or documentation.
 */
public final class DefaultPackageConfig implements PackageConfig {

    private final String name;
    private final List<String> startUpServices;
    private final List<String> shutdownServices;
    private final Set<PackageDependency> dependencies;

    /**
     * Each argument must be non-null; the lists and the set are stored as given, so later changes
     * by the caller show through the getters.
     */
    public DefaultPackageConfig(String name, List<String> startUpServices, List<String> shutdownServices,
                                Set<PackageDependency> dependencies) {
        this.name = Objects.requireNonNull(name, "name is null");
        this.startUpServices = Objects.requireNonNull(startUpServices, "startUpServices is null");
        this.shutdownServices = Objects.requireNonNull(shutdownServices, "shutdownServices is null");
        this.dependencies = Objects.requireNonNull(dependencies, "dependencies is null");
    }

    @Override
    public Map<Class<? extends FeatureConfig>, FeatureConfig> getFeatureConfigs() {
        // Collections.emptyMap is immutable, so feature configs cannot be added through the
        // returned map.
        return Collections.emptyMap();
    }

    @Override
    public <R extends FeatureConfig> Optional<R> getFeatureConfig(Class<R> configClass) {
        return Optional.empty();
    }

    @Override
    public <R extends FeatureConfig> Optional<R> getFeatureConfig(String configClass) {
        // A lookup by class name finds nothing either.
        return Optional.empty();
    }

    /**
     * A plain config has no descriptor.
     */
    @Override
    public PackageDescriptor getPackageDescriptor() {
        return null;
    }

    @Override
    public PackageState getStateOnStartup() {
        return PackageState.STARTED;
    }

    @Override
    public Optional<URI> getPackageDocumentationUri() {
        return Optional.empty();
    }

    @Override
    public Set<PackageDependency> getPackageDependencies() {
        return dependencies;
    }

    @Override
    public List<String> getStartUpServices() {
        return startUpServices;
    }

    @Override
    public List<String> getShutdownServices() {
        return shutdownServices;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public String getMarketplaceId() {
        // The marketplace id is simply the package name.
        return name;
    }

    /**
     * Makes a changed copy of a config, with other startup and shutdown service lists.
     */
    public static final class Builder {

        private final PackageConfig config;
        private List<String> startUpServices;
        private List<String> shutdownServices;

        public Builder(PackageConfig config) {
            this.config = Objects.requireNonNull(config, "config is null");
            // The builder starts from the source config's current lists, so build() with no setter
            // calls keeps both lists.
            this.startUpServices = config.getStartUpServices();
            this.shutdownServices = config.getShutdownServices();
        }

        public Builder startUpServices(List<String> startUpServices) {
            // The list is not checked for null here; it is passed on as set.
            this.startUpServices = startUpServices;
            return this;
        }

        public Builder shutdownServices(List<String> shutdownServices) {
            this.shutdownServices = shutdownServices;
            return this;
        }

        public PackageConfig build() {
            // The source config goes along with the chosen lists; none of its other values is read
            // here.
            return new PackageConfigWrapper(config, startUpServices, shutdownServices);
        }
    }
}
