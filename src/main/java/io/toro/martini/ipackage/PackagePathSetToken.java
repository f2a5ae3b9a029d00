/*
 * Set token that also remembers the package path it was built from. PackagePathNamespaceHandler
 * can therefore recover the old and new paths from the tokens it receives.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.SetToken;
import io.toro.martini.ide.Token;
import io.toro.martini.ipackage.fs.PackagePath;

import java.util.Objects;
import java.util.Set;

final class PackagePathSetToken<T> extends SetToken<T>{

    private final PackagePath path;

    private PackagePathSetToken(PackagePath path, Set<Token<T>> tokens) {
        super(tokens);
        this.path = Objects.requireNonNull(path, "directory is null");
    }

    /**
     * Static factory, the only way to create an instance, since the constructor is private.
     */
    public static <T> PackagePathSetToken<T> of(PackagePath directory, Set<Token<T>> tokens) {
        return new PackagePathSetToken<>(directory, tokens);
    }

    public PackagePath path() {
        return path;
    }
}
