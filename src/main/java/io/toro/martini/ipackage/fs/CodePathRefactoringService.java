/*
 * Bridges file-level refactoring to the refactoring service of the package that owns a CodePath.
 * Each call accepts only tokens whose type is CodePath, looks up the path's package through the
 * provider and its IdeFeature, and turns the path into package-specific tokens with every
 * registered token function. It then delegates find, replace or delete for each non-null token. A
 * missing package or an unsupported IDE feature makes find return an empty set and makes replace
 * and delete do nothing.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.Token;
import io.toro.martini.ide.Usage;
import io.toro.martini.ipackage.IdeFeature;
import io.toro.martini.ipackage.MartiniPackage;
import io.toro.martini.ipackage.MartiniPackageProvider;
import io.toro.martini.ipackage.NullMartiniPackageProvider;
import io.toro.martini.ipackage.exception.FeatureNotSupported;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

final class CodePathRefactoringService implements RefactoringService {

    /**
     * A function returning null does not apply to the given path and is skipped.
     */
    private final List<PackagePathTokenFunction<?>> tokenFunctions;
    private final MartiniPackageProvider packageProvider;

    CodePathRefactoringService() {
        this(NullMartiniPackageProvider.INSTANCE);
    }

    CodePathRefactoringService(MartiniPackageProvider packageProvider) {
        this.packageProvider = Objects.requireNonNull(packageProvider, "null packageProvider");
        this.tokenFunctions = new LinkedList<>();
    }

    void add(PackagePathTokenFunction<?> tokenFunction) {
        tokenFunctions.add(tokenFunction);
    }

    void addAll(Collection<PackagePathTokenFunction<?>> tokenFunctions) {
        this.tokenFunctions.addAll(tokenFunctions);
    }

    @Override
    public Set<Usage> find(Token<?> token) {
        if (!CodePath.class.isAssignableFrom(token.type())) {
            return Collections.emptySet();
        }

        final CodePath path = (CodePath) token.value();
        final RefactoringService service = getPackageRefactoringService(path);

        if (service == null) {
            return Collections.emptySet();
        }

        Set<Usage> usages = new LinkedHashSet<>();
        // Results from all functions are merged; LinkedHashSet drops duplicates and keeps
        // first-seen order.
        for (PackagePathTokenFunction<?> fn : tokenFunctions) {
            final Token<?> newToken = fn.apply(path);
            if (newToken == null) {
                continue;
            }
            usages.addAll(service.find(newToken));
        }

        return usages;
    }

    @Override
    public <T> void replace(Token<T> from, @Nullable Token<T> to, Consumer<Object> callback) {
        if (!CodePath.class.isAssignableFrom(from.type())) {
            return;
        }

        // Both ends must be CodePath tokens; a null target or one of another type leaves
        // references alone.
        if (to == null || !CodePath.class.isAssignableFrom(to.type())) {
            return;
        }

        final CodePath fromValue = (CodePath) from.value();
        final CodePath toValue = (CodePath) to.value();

        // The package comes from the source path only, so its service handles the rewrite even
        // when the target lies in another package.
        final RefactoringService service = getPackageRefactoringService(fromValue);
        if (service == null) {
            return;
        }

        for (PackagePathTokenFunction<?> fn : tokenFunctions) {
            @SuppressWarnings("unchecked") Token<Object> fromToken =
                    (Token<Object>) fn.apply(fromValue);
            @SuppressWarnings("unchecked") Token<Object> toToken =
                    (Token<Object>) fn.apply(toValue);

            // Only the source token must exist; a null target token is passed to the package
            // service unchanged.
            if (fromToken == null) {
                continue;
            }

            service.replace(fromToken, toToken, callback);
        }
    }

    @Override
    public <T> void delete(Token<T> token) {
        if (!CodePath.class.isAssignableFrom(token.type())) {
            return;
        }

        CodePath value = (CodePath) token.value();
        final RefactoringService service = getPackageRefactoringService(value);
        if (service == null) {
            return;
        }

        for (PackagePathTokenFunction<?> fn : tokenFunctions) {
            @SuppressWarnings("unchecked") Token<Object> newToken = (Token<Object>) fn.apply(value);
            if (newToken == null) {
                continue;
            }
            service.delete(newToken);
        }
    }

    @Override
    public void close() throws Exception {
        // do nothing
    }

    /**
     * Returns null rather than throwing, which each public method treats as nothing to do.
     */
    private RefactoringService getPackageRefactoringService(CodePath codePath) {
        final String packageName = codePath.getPackageName();
        final Optional<MartiniPackage> thePackage = packageProvider.getPackage(packageName);
        if (!thePackage.isPresent()) {
            return null;
        }
        try {
            return thePackage.get()
                    .getFeature(IdeFeature.class)
                    .getRefactoringService();
        } catch (FeatureNotSupported ex) {
            return null;
        }
    }
}
