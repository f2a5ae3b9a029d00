/*
 * Exposes what is read about one package: its identity, feature configurations fetched by class or
 * class name, its starting state, what it depends on, and which services run at start-up and
 * shutdown.
 */
package io.toro.martini.ipackage;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A package's configuration, among it the startup and shutdown service lists.
 */
public interface PackageConfig {

    Map<Class<? extends FeatureConfig>, FeatureConfig> getFeatureConfigs();

    <R extends FeatureConfig> Optional<R> getFeatureConfig(Class<R> configClass);

    <R extends FeatureConfig> Optional<R> getFeatureConfig(String configClass);

    /**
     * May return null, as DefaultPackageConfig does.
     */
    PackageDescriptor getPackageDescriptor();

    PackageState getStateOnStartup();

    Optional<URI> getPackageDocumentationUri();

    Set<PackageDependency> getPackageDependencies();

    List<String> getStartUpServices();

    List<String> getShutdownServices();

    String getName();

    String getVersion();

    String getMarketplaceId();
}
