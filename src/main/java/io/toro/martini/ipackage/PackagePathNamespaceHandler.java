/*
 * Rewrites a service reference after a package path moves. When both tokens are
 * PackagePathSetTokens, the token function turns each token's path into an old and a new
 * namespace. Each slash-separated segment of the service then has everything up to the old
 * namespace replaced by the new one. Any other token pair gives an empty result.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.NamespaceHandler;
import io.toro.martini.ide.Token;
import io.toro.martini.ipackage.fs.PackagePathTokenFunction;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class PackagePathNamespaceHandler implements NamespaceHandler<Token, String> {

    private final PackagePathTokenFunction<String> tokenFunction;

    public PackagePathNamespaceHandler(PackagePathTokenFunction<String> tokenFunction) {
        this.tokenFunction = Objects.requireNonNull(tokenFunction, "tokenFunction is null");
    }

    @Override
    public Optional<String> update(String service, Token from, Token to) {
        if (from instanceof PackagePathSetToken &&
                to instanceof PackagePathSetToken) {
            String oldNamespace = tokenFunction.apply(((PackagePathSetToken) from).path()).value();
            String newNamespace = tokenFunction.apply(((PackagePathSetToken) to).path()).value();
            return Optional.of(update(service, oldNamespace, newNamespace));
        }

        return Optional.empty();
    }

    /**
     * Worked example: service esb:a.b.Svc/run with old a.b and new x. The prefix esb: is copied,
     * a.b.Svc becomes x.Svc, and run lacks a.b so it is kept, giving esb:x.Svc/run.
     */
    private static String update(String service, String oldNamespace, String newNamespace) {
        StringBuilder builder = new StringBuilder();

        String delimiter = ":";
        String truncatedService = service;
        // Text before the colon is copied unchanged with the colon, and only parts[1] goes on to
        // be rewritten.
        if (service.contains(delimiter)) {
            String[] parts = service.split(delimiter);
            builder.append(parts[0]).append(":");
            truncatedService = parts[1];
        }

        String serviceDelimiter = "/";
        List<String> parts = Arrays.asList(truncatedService.split(serviceDelimiter));
        for (int i = 0; i < parts.size(); i++) {
            String part = parts.get(i);
            builder.append(updateNamespace(part, oldNamespace, newNamespace));
            // Adds the slash between segments, never after the last one.
            if ((parts.size() - 1) > i) {
                builder.append(serviceDelimiter);
            }
        }
        return builder.toString();
    }

    private static String updateNamespace(String service, String oldNamespace, String newNamespace) {
        // A segment that does not hold oldNamespace is kept as it is.
        if (!service.contains(oldNamespace)) {
            return service;
        }
        // The sum is below 1 only if oldNamespace is empty.
        int index = service.indexOf(oldNamespace) + oldNamespace.length();
        if (index < 1) {
            return newNamespace + "." + service;
        }

        // Everything before and including the match is replaced. For example, z.a.b.C with old a.b
        // and new x gives x.C.
        String updatedService = newNamespace + service.substring(index);
        // A leading dot appears when newNamespace is empty, turning .C into C.
        if (updatedService.startsWith(".")) {
            updatedService = updatedService.substring(1);
        }
        // A trailing dot appears when the segment ends at the match and newNamespace ends with a
        // dot.
        if (updatedService.endsWith(".")) {
            updatedService = updatedService.substring(0, updatedService.length() - 1);
        }
        return updatedService;
    }
}
