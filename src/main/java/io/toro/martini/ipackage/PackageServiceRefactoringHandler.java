/*
 * Finds and rewrites service names in a package config's startup and shutdown service lists. Find
 * reports each entry that contains the needle as a usage at startup_service or shutdown_service,
 * using the entry's 1-based list position as its line and no column. Replace rebuilds both lists
 * by first trying a service-format aware replacement and then a plain line replacement. It returns
 * a new config built from the original only when at least one entry changed.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.Line;
import io.toro.martini.ide.Range;
import io.toro.martini.ide.RefactoringHandler;
import io.toro.martini.ide.ServiceUtils;
import io.toro.martini.ide.StringLineReplaceHandler;
import io.toro.martini.ide.StringLineUsageHandler;
import io.toro.martini.ide.Usage;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

final class PackageServiceRefactoringHandler implements RefactoringHandler<String, PackageConfig, PackageConfig> {

    private final StringLineUsageHandler usageHandler = new StringLineUsageHandler();
    private final StringLineReplaceHandler replaceHandler = new StringLineReplaceHandler();

    @Override
    public Set<Usage> find(String needle, PackageConfig config) {
        Set<Usage> usages = new LinkedHashSet<>();
        // Startup matches are collected first, so they precede shutdown matches in the linked set.
        match(config.getStartUpServices(), needle, (matched, pos) -> usages.addAll(findUsage("startup", needle, matched, pos)));
        match(config.getShutdownServices(), needle, (matched, pos) -> usages.addAll(findUsage("shutdown", needle, matched, pos)));
        return usages;
    }

    private void match(List<String> services, String service, BiConsumer<String, Integer> cb) {
        for (int i = 0; i < services.size(); i++) {
            String s = services.get(i);
            if (s.contains(service)) {
                cb.accept(s, i + 1);
            }
        }
    }

    private Set<Usage> findUsage(String type, String needle, String matched, int pos) {
        // For example, type startup gives location startup_service.
        String location = String.format("%s_service", type);
        Set<Usage> usages = usageHandler.find(needle, Line.create(pos, matched));
        return usages
                .stream()
                .map(u -> {
                    Range original = u.range();
                    if (original == null) {
                        throw new AssertionError("usageHandler must not give null range");
                    }
                    // Only the line survives; both columns are set to -1.
                    Range range = Range.create(original.line(), -1, -1);
                    return Usage.create(PackageServiceToken.class, location, range);
                })
                .collect(Collectors.toSet());
    }

    @Override
    public Optional<PackageConfig> replace(String needle, String newNeedle, PackageConfig config) {
        List<String> newStartupServices = new LinkedList<>();
        boolean replacedStartup = replaceAll(needle, newNeedle, config.getStartUpServices(), newStartupServices);
        List<String> newShutdownServices = new LinkedList<>();
        boolean replacedShutdown = replaceAll(needle, newNeedle, config.getShutdownServices(), newShutdownServices);

        // Empty tells the caller nothing changed and the original config stands.
        if (!replacedStartup && !replacedShutdown) {
            return Optional.empty();
        }

        // Both rebuilt lists are set, even when only one of them changed.
        PackageConfig wrapper = new DefaultPackageConfig
                .Builder(config)
                .startUpServices(newStartupServices)
                .shutdownServices(newShutdownServices)
                .build();
        return Optional.of(wrapper);
    }

    private boolean replaceAll(String needle, String newNeedle, List<String> services, List<String> newServices) {
        boolean replaced = false;
        for (String service : services) {
            // Entries without the needle are copied as they are.
            if (service.contains(needle)) {
                service = replaceLine(service, needle, newNeedle);
                if (service == null) {
                    continue;
                }
                replaced = true;
            }
            newServices.add(service);
        }
        return replaced;
    }

    private String replaceLine(String service, String needle, String newNeedle) {
        String updatedService = null;
        // Service-format entries try ServiceUtils first; a non-matching entry or an empty result
        // falls back to the plain line replacement below.
        if (ServiceUtils.matchesServiceFormat(service)) {
            updatedService = ServiceUtils.replace(
                    needle, newNeedle, service, replaceHandler
            ).orElse(null);
        }
        if (updatedService == null) {
            return doReplace(needle, newNeedle, service).orElse(null);
        }
        return updatedService;
    }

    private Optional<String> doReplace(String oldNeedle, String newNeedle, String haystack) {
        // The line number 1 is nominal, since only the replaced content is returned.
        Line line = Line.create(1, haystack);
        Line after = replaceHandler.replace(oldNeedle, newNeedle, line).orElse(null);
        if (after == null) {
            return Optional.empty();
        }
        return Optional.of(after.content);
    }
}
