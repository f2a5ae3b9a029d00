/*
 * Builds DefaultPackageConfigs from a name, two service lists and dependency names, and reads a
 * started package's startup list through the workspace.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ipackage.fs.PackageWorkspace;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Configs and lists for the tests.
 */
public final class TestPackages {

    private TestPackages() {
    }

    public static PackageConfig config(String name, List<String> startUp, List<String> shutdown, String... dependsOn) {
        // Each name becomes a PackageDependency; with no names the set is empty, and duplicate
        // names give one dependency.
        return new DefaultPackageConfig(name, startUp, shutdown,
                Arrays.stream(dependsOn).map(PackageDependency::new).collect(Collectors.toSet()));
    }

    public static List<String> startUp(PackageWorkspace workspace, String packageName) {
        // get() throws if the package is not started.
        return workspace.getPackage(packageName).get().getInfo().getConfig().getStartUpServices();
    }
}
