/*
 * Joins the IDE refactoring components and the code-path file system over one parent folder, and
 * serves them as package provider, config store and dependency resolver. start saves the config
 * before building the component, and the package reads its config through a supplier over the
 * configs map, so any later save is what the package sees next. Only packages whose component
 * started are in components, and getPackage, getPackages and resolve all read from there, so a
 * stopped package drops out of them. codePath puts "code/" in front of the given parts and casts
 * what codePathFactory returns to CodePath.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.Token;
import io.toro.martini.ipackage.DependencyResolver;
import io.toro.martini.ipackage.DirectoryPackagePathTokenFunction;
import io.toro.martini.ipackage.IdeComponent;
import io.toro.martini.ipackage.IdeComponentFactory;
import io.toro.martini.ipackage.MartiniPackage;
import io.toro.martini.ipackage.MartiniPackageProvider;
import io.toro.martini.ipackage.NamespacePackagePathTokenFunction;
import io.toro.martini.ipackage.PackageComponent;
import io.toro.martini.ipackage.PackageConfig;
import io.toro.martini.ipackage.PackageInfoService;
import io.toro.martini.ipackage.PackagePathNamespaceHandler;
import io.toro.martini.ipackage.PackageRefactoringServiceFactory;
import io.toro.martini.ipackage.PackageServiceRefactoringService;
import io.toro.martini.ipackage.PackageServiceToken;
import io.toro.martini.ipackage.exception.PackageComponentException;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * The start: joins the IDE parts for a folder that holds package homes. It keeps the packages it
 * starts, saves their configs in memory, and resolves a package's dependents, the packages whose
 * config lists it as a dependency.
 */
public final class PackageWorkspace implements MartiniPackageProvider, PackageInfoService, DependencyResolver {

    /**
     * Keyed by package name; an entry is added only after the component's start returns, and stop
     * removes it.
     */
    private final Map<String, IdeComponent> components = new ConcurrentHashMap<>();
    /**
     * Keyed by package name and written by start and save; stop leaves the entry in place.
     */
    private final Map<String, PackageConfig> configs = new ConcurrentHashMap<>();
    private final IdeComponentFactory ideComponentFactory = new IdeComponentFactory();
    private final CodePathFactory codePathFactory;
    private final GlobalRefactoringService globalRefactoringService = new GlobalRefactoringService(this);

    public PackageWorkspace(Path parentDir, PackageFileSystemPublisher eventPublisher) {
        NamespacePackagePathTokenFunction namespaces = new NamespacePackagePathTokenFunction();
        // Lets each component find the dependents of its package through resolve below.
        ideComponentFactory.setDependencyResolver(this);
        // Every started package gets a service-list refactoring service that saves through this
        // workspace. Its namespace handler shares the namespaces function with the token function
        // built below.
        ideComponentFactory.addFactory(pkg ->
                new PackageServiceRefactoringService(pkg, this, new PackagePathNamespaceHandler(namespaces)));

        // Each file's namespace is the service it stands for in the startup and shutdown lists.
        PackagePathTokenFunction<String> services = path -> {
            // Null when the path has no namespace; services then gives null as well.
            Token<String> namespace = namespaces.apply(path);
            return namespace == null ? null : PackageServiceToken.of(namespace.value());
        };
        // The parent folder holds one home per package name; codePath resolves below it.
        codePathFactory = new CodePathFactory(parentDir);
        codePathFactory.setPackageProvider(this);
        codePathFactory.setEventPublisher(eventPublisher);
        codePathFactory.setUsageFilterFunction(new GroovyCodePathUsageFilterFunction());
        codePathFactory.addTokenFunction(new PathTokenFunction());
        // The same services function serves both files and the fallback for a folder with no
        // files.
        codePathFactory.addTokenFunction(new DirectoryPackagePathTokenFunction<>(services, services));
    }

    /**
     * Adds a refactoring service to each package started from now on.
     */
    public void addFactory(PackageRefactoringServiceFactory factory) {
        ideComponentFactory.addFactory(factory);
    }

    /**
     * Starts a package with its IDE component; a start that fails leaves no package behind.
     */
    public MartiniPackage start(PackageConfig config) throws PackageComponentException {
        String name = config.getName();
        // Saved first, because the package's supplier reads this map and the component may read
        // the config while it is created or started.
        configs.put(name, config);
        MartiniPackage thePackage = new MartiniPackage(name, () -> configs.get(name));
        // If createComponent or start throws, the put below never runs, so getPackage and
        // getPackages do not see the package.
        IdeComponent component = ideComponentFactory.createComponent(thePackage);
        component.start();
        components.put(name, component);
        return thePackage;
    }

    public void stop(String packageName) throws PackageComponentException {
        // Removed before stop, so the package is gone from the lookups even if stop throws; an
        // unknown name does nothing.
        IdeComponent component = components.remove(packageName);
        if (component != null) {
            component.stop();
        }
    }

    /**
     * A path under the package's code folder.
     */
    public CodePath codePath(String packageName, String... more) {
        // codePath("core", "util", "Greeter.gloop") resolves "code/util/Greeter.gloop"; with no
        // parts, String.join gives "" and the path is "code/".
        return (CodePath) codePathFactory.resolvePath(packageName, "code/" + String.join("/", more));
    }

    public GlobalRefactoringService getGlobalRefactoringService() {
        return globalRefactoringService;
    }

    @Override
    public Optional<MartiniPackage> getPackage(String name) {
        // Empty for a name that was never started, or that was stopped.
        return Optional.ofNullable(components.get(name)).map(PackageComponent::getMartiniPackage);
    }

    @Override
    public Collection<MartiniPackage> getPackages() {
        // A new list on each call, in the map's iteration order.
        return components.values().stream().map(PackageComponent::getMartiniPackage).collect(Collectors.toList());
    }

    @Override
    public void save(PackageConfig config) {
        // Replaces the stored config; the package's supplier returns it on its next read.
        configs.put(config.getName(), config);
    }

    @Override
    public Set<MartiniPackage> resolve(MartiniPackage thePackage) {
        // Scans every started package for a dependency naming this one; only direct dependents
        // count. If b depends on a and c depends on b, resolve(a) is {b}, not {b, c}.
        return getPackages().stream()
                .filter(pkg -> pkg.getInfo().getConfig().getPackageDependencies().stream()
                        .anyMatch(dependency -> dependency.getPackageName().equals(thePackage.getName())))
                .collect(Collectors.toSet());
    }
}
