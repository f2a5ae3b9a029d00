/*
 * Creates CodePath instances for packages stored as sub-folders of one parent directory.
 * Collaborators are set on the factory before paths are resolved, with null-object defaults in
 * place until then. Each resolved path gets its own CodePathRefactoringService, seeded with the
 * token functions registered so far and the package provider, together with the factory's
 * publisher and usage filter.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.UsageFilterFunction;
import io.toro.martini.ipackage.MartiniPackageProvider;
import io.toro.martini.ipackage.NullMartiniPackageProvider;

import java.nio.file.Path;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CodePathFactory extends AbstractPackagePathFactory {

    private final Path parentDir;

    /**
     * Registration order is kept and becomes the order in which each new refactoring service
     * applies the functions.
     */
    private final List<PackagePathTokenFunction<?>> tokenFunctions;

    private PackageFileSystemPublisher eventPublisher;
    private MartiniPackageProvider packageProvider;
    private UsageFilterFunction<CodePath> usageFilterFunction;

    public CodePathFactory(Path parentDir) {
        super(Objects.requireNonNull(parentDir, "null parentDir").getFileSystem());
        this.parentDir = parentDir;
        // Null-object defaults let the factory resolve paths even when no setter is ever called.
        this.packageProvider = NullMartiniPackageProvider.INSTANCE;
        this.eventPublisher = NullPackageFileSystemPublisher.INSTANCE;
        this.usageFilterFunction = NullCodePathUsageFilterFunction.INSTANCE;
        this.tokenFunctions = new LinkedList<>();
    }

    public void setEventPublisher(PackageFileSystemPublisher eventPublisher) {
        // A null here makes the next resolved CodePath fail its non-null publisher check.
        this.eventPublisher = eventPublisher;
    }

    public void setPackageProvider(MartiniPackageProvider packageProvider) {
        // A null here makes the next resolvePath fail, because CodePathRefactoringService requires
        // a provider.
        this.packageProvider = packageProvider;
    }

    public void setUsageFilterFunction(UsageFilterFunction<CodePath> usageFilterFunction) {
        this.usageFilterFunction = usageFilterFunction;
    }

    public void addTokenFunction(PackagePathTokenFunction<?> tokenFunction) {
        tokenFunctions.add(tokenFunction);
    }

    protected Path getBaseFolder(String packageName) {
        // For example, parentDir /data/packages and package core give /data/packages/core.
        return parentDir.resolve(packageName);
    }

    protected PackagePath resolvePath(String packageName,
                                      PackageFileSystem fileSystem,
                                      Path realPath,
                                      Path normalizedRelativePath) {
        // A fresh service per path, so token functions added later reach only paths resolved
        // afterwards.
        final CodePathRefactoringService refactoringService = new CodePathRefactoringService(packageProvider);
        refactoringService.addAll(tokenFunctions);

        return new CodePath.Builder(packageName, fileSystem, realPath)
                .refactoringService(refactoringService)
                .eventPublisher(eventPublisher)
                .usageFilterFunction(usageFilterFunction)
                .relativePath(normalizedRelativePath.toString())
                .build();
    }
}
