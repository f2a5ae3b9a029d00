/*
 * PackageConfig decorator that swaps in its own startup and shutdown service lists and forwards
 * every other getter to the wrapped config. Equality and hash code cover the delegate and both
 * lists. Two wrappers are equal only when their delegates are equal and their lists match element
 * by element.
 */
package io.toro.martini.ipackage;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

final class PackageConfigWrapper implements PackageConfig {

    private final PackageConfig delegate;
    /**
     * Kept as the given references and returned as is by the getters below, so later changes to
     * the caller's lists show through.
     */
    private final List<String> startupServices;
    private final List<String> shutdownServices;

    PackageConfigWrapper(PackageConfig delegate, List<String> startupServices, List<String> shutdownServices) {
        this.delegate = Objects.requireNonNull(delegate, "delegate is null");
        this.startupServices = Objects.requireNonNull(startupServices, "startupServices is null");
        this.shutdownServices = Objects.requireNonNull(shutdownServices, "shutdownServices is null");
    }

    @Override
    public Map<Class<? extends FeatureConfig>, FeatureConfig> getFeatureConfigs() {
        return delegate.getFeatureConfigs();
    }

    @Override
    public <R extends FeatureConfig> Optional<R> getFeatureConfig(Class<R> configClass) {
        return delegate.getFeatureConfig(configClass);
    }

    @Override
    public <R extends FeatureConfig> Optional<R> getFeatureConfig(String configClass) {
        return delegate.getFeatureConfig(configClass);
    }

    @Override
    public PackageDescriptor getPackageDescriptor() {
        return delegate.getPackageDescriptor();
    }

    @Override
    public PackageState getStateOnStartup() {
        return delegate.getStateOnStartup();
    }

    @Override
    public Optional<URI> getPackageDocumentationUri() {
        return delegate.getPackageDocumentationUri();
    }

    @Override
    public Set<PackageDependency> getPackageDependencies() {
        return delegate.getPackageDependencies();
    }

    /**
     * Returns the wrapper's own list, not the delegate's startup services.
     */
    @Override
    public List<String> getStartUpServices() {
        return startupServices;
    }

    /**
     * Returns the wrapper's own list, not the delegate's shutdown services.
     */
    @Override
    public List<String> getShutdownServices() {
        return shutdownServices;
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public String getMarketplaceId() {
        return delegate.getMarketplaceId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a wrapper never equals its bare delegate, even when the
        // lists match.
        if (o == null || getClass() != o.getClass()) return false;
        PackageConfigWrapper that = (PackageConfigWrapper) o;
        return delegate.equals(that.delegate) &&
                startupServices.equals(that.startupServices) &&
                shutdownServices.equals(that.shutdownServices);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal wrappers hash alike.
        return Objects.hash(delegate, startupServices, shutdownServices);
    }
}
