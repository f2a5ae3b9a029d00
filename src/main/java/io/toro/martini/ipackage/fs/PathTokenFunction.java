/*
 * Turns a package path into a token that wraps the file-system Path returned by its toPath method.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.PathToken;
import io.toro.martini.ide.Token;

import java.nio.file.Path;

public final class PathTokenFunction implements PackagePathTokenFunction<Path> {

    @Override
    public Token<Path> apply(PackagePath packagePath) {
        return PathToken.of(packagePath.toPath());
    }
}
