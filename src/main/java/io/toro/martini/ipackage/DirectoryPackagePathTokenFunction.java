/*
 * Turns a package path into a set token by expanding directories depth-first into the
 * non-directory paths beneath them. Each of those paths goes through the token function, and null
 * results are dropped. When none of them yields a token, a one-element set holding the fallback
 * function's token for the starting path is used instead, so the returned set is never empty. The
 * result keeps the starting path next to the tokens, which PackagePathNamespaceHandler later reads
 * back.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.Token;
import io.toro.martini.ipackage.fs.PackagePath;
import io.toro.martini.ipackage.fs.PackagePathTokenFunction;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class DirectoryPackagePathTokenFunction<T> implements PackagePathTokenFunction<Set<Token<T>>> {

    private final PackagePathTokenFunction<T> tokenFunction;
    private final PackagePathTokenFunction<T> fallbackFunction;

    public DirectoryPackagePathTokenFunction(PackagePathTokenFunction<T> tokenFunction, PackagePathTokenFunction<T> fallbackFunction) {
        this.tokenFunction = Objects.requireNonNull(tokenFunction, "tokenFunction is null");
        this.fallbackFunction = Objects.requireNonNull(fallbackFunction, "fallbackFunction is null");
    }

    @Override
    public Token<Set<Token<T>>> apply(PackagePath path) {
        // A linked set drops a path reached twice and keeps discovery order until the tokens are
        // mapped.
        Set<PackagePath> packagePaths = new LinkedHashSet<>();
        // Paths still waiting to be examined; popping from the top makes the traversal
        // depth-first.
        Stack<PackagePath> paths = new Stack<>();
        paths.add(path);
        while (paths.isEmpty() == false) {
            PackagePath current = paths.pop();
            // A directory is never added to the result; only its walked entries are pushed, and
            // files end up in packagePaths.
            if (Files.isDirectory(current.toPath())) {
                // If walk yields the directory itself, pushing it again would loop forever, so the
                // filter drops it.
                try (Stream<PackagePath> stream = current.walk()) {
                    paths.addAll(stream
                            .filter(child -> child.equals(current) == false)
                            .collect(Collectors.toList())
                    );
                } catch (IOException e) {
                    // ignore
                }
            } else {
                packagePaths.add(current);
            }
        }

        // Collecting into a plain set drops the discovery order kept above.
        Set<Token<T>> tokens = packagePaths
                .stream()
                .map(tokenFunction)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        if (tokens.isEmpty()) {
            // The fallback gets the original path, not any of the expanded files.
            tokens = Collections.singleton(fallbackFunction.apply(path));
        }

        return PackagePathSetToken.of(path, tokens);
    }
}
