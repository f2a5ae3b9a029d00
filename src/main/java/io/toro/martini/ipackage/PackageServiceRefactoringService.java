/*
 * Keeps a package's configured startup and shutdown service lists consistent with refactoring of
 * services. Each operation flattens the incoming token, acts only on PackageServiceToken entries,
 * and reads the package configuration afresh from thePackage. find and replace delegate matching
 * and rewriting to an internal handler, while delete filters the lists itself. Configurations that
 * change are saved through packageInfoService.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.NamespaceHandler;
import io.toro.martini.ide.RefactoringHandler;
import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.SetToken;
import io.toro.martini.ide.Token;
import io.toro.martini.ide.Usage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public final class PackageServiceRefactoringService implements RefactoringService {

    private final MartiniPackage thePackage;
    private final PackageInfoService packageInfoService;
    /**
     * Created internally rather than injected; find and replace delegate the per-service work
     * against a PackageConfig to it.
     */
    private final RefactoringHandler<String, PackageConfig, PackageConfig> handler;
    /**
     * Consulted by replace to derive the new service name from the old name and the whole from and
     * to tokens.
     */
    private final NamespaceHandler<Token, String> namespaceHandler;

    public PackageServiceRefactoringService(MartiniPackage thePackage,
                                            PackageInfoService packageInfoService,
                                            NamespaceHandler<Token, String> namespaceHandler) {
        this.thePackage = Objects.requireNonNull(thePackage, "the package is null");
        this.packageInfoService = Objects.requireNonNull(packageInfoService, "packageInfoService is null");
        this.namespaceHandler = Objects.requireNonNull(namespaceHandler, "namespaceHandler is null");
        this.handler = new PackageServiceRefactoringHandler();
    }

    @Override
    public Set<Usage> find(Token<?> token) {
        // Tokens of any other kind are skipped, so they contribute no usages to the result.
        final Set<? extends Token<?>> tokens = SetToken.flattenToken(token);
        Set<Usage> usages = new LinkedHashSet<>();
        for (Token<?> thisToken : tokens) {
            if (!(thisToken instanceof PackageServiceToken)) {
                continue;
            }
            final String service = (String) thisToken.value();
            // Read per token so each lookup sees the configuration as the package currently holds
            // it.
            PackageConfig config = getPackageConfig();
            usages.addAll(handler.find(service, config));
        }
        return usages;
    }

    @Override
    public <T> void replace(Token<T> from,
                            @Nullable Token<T> to,
                            Consumer<Object> callback) {

        final Iterator<Token<T>> oldTokenIterator = SetToken.flattenToken(from).iterator();
        final Iterator<Token<T>> newTokenIterator = SetToken.flattenToken(to).iterator();

        // The replacement is taken once, before the loop; if the target yields no token, every old
        // token is skipped and nothing is saved.
        Optional<Token<T>> newToken = SetToken.nextToken(newTokenIterator);
        Optional<Token<T>> oldToken;
        while ((oldToken = SetToken.nextToken(oldTokenIterator)).isPresent()) {
            if (!newToken.isPresent()) {
                continue;
            }
            if (!(oldToken.get() instanceof PackageServiceToken)) {
                continue;
            }

            String oldNeedle = (String) oldToken.get().value();
            String newNeedle = (String) newToken.get().value();
            // A name returned by the namespace handler takes precedence over the value of the new
            // token; an empty result falls back to that value.
            newNeedle = namespaceHandler.update(oldNeedle, from, to)
                    .orElse(newNeedle);

            PackageConfig config = getPackageConfig();
            // Only a present result means the configuration changed; it is saved first and then
            // handed to the callback.
            handler.replace(oldNeedle, newNeedle, config)
                    .ifPresent(c -> {
                        packageInfoService.save(c);
                        callback.accept(c);
                    });
        }

    }

    @Override
    public <T> void delete(Token<T> token) {
        final Set<? extends Token<?>> tokens = SetToken.flattenToken(token);
        // Collected before touching the configuration so the lists are filtered and saved once for
        // all removed services.
        List<String> removedServices = new ArrayList<>();
        for (Token<?> thisToken : tokens) {
            if (!(thisToken instanceof PackageServiceToken)) {
                continue;
            }
            removedServices.add((String) thisToken.value());
        }

        if (!removedServices.isEmpty()) {
            PackageConfig config = getPackageConfig();
            List<String> oldStartupServices = config.getStartUpServices();
            List<String> oldShutdownServices = config.getShutdownServices();
            List<String> newStartupServices = filterServices(oldStartupServices, removedServices);
            List<String> newShutdownServices = filterServices(oldShutdownServices, removedServices);
            // Filtering only removes entries, so a shorter list signals a change. For example,
            // startup [a, b], shutdown [c] and removed [b] give startup [a]; the startup sizes
            // differ and the new config is saved.
            boolean isModified = oldShutdownServices.size() != newShutdownServices.size()
                    || oldStartupServices.size() != newStartupServices.size();

            if (isModified) {
                // Built from the old config with both lists replaced; when neither list shrank
                // nothing is saved.
                PackageConfig newConfig = new DefaultPackageConfig.Builder(config)
                        .startUpServices(newStartupServices)
                        .shutdownServices(newShutdownServices)
                        .build();
                packageInfoService.save(newConfig);
            }
        }
    }

    @Override
    public void close() throws Exception {
        // do nothing
    }

    /**
     * Drops every occurrence of a removed name and keeps the remaining order; the result is a new
     * LinkedList and the input list is left unchanged.
     */
    private List<String> filterServices(List<String> oldServices, List<String> removedServices) {
        return oldServices
                .stream()
                .filter(service -> !removedServices.contains(service))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    private PackageConfig getPackageConfig() {
        return thePackage.getInfo().getConfig();
    }
}
