/*
 * A function type that turns a package path into a token carrying a value of type T.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.Token;

import java.util.function.Function;

@FunctionalInterface
public interface PackagePathTokenFunction<T> extends Function<PackagePath, Token<T>> {

    @Override
    Token<T> apply(PackagePath path);
}
