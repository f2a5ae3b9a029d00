/*
 * Derives a dotted namespace from a package path. A leading code/ directory is removed, then the
 * extension along with the one character before it, and finally slashes become dots. For example,
 * code/a/b/Svc.x with extension x becomes a/b/Svc.x, then a/b/Svc, then a.b.Svc.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.Token;
import io.toro.martini.ide.ValueToken;
import io.toro.martini.ipackage.fs.PackagePath;
import io.toro.martini.ipackage.fs.PackagePathTokenFunction;

public final class NamespacePackagePathTokenFunction implements PackagePathTokenFunction<String> {
    @Override
    public Token<String> apply(PackagePath path) {
        return path.getRelativePath()
                .map(relativePath -> {
                    if (relativePath.startsWith("code/")) {
                        // do not include code dir in namespace
                        relativePath = relativePath.substring(5);
                    }
                    return relativePath;
                })
                .map(relativePath ->
                        path.getExtension()
                                .map(extension -> relativePath.substring(0, relativePath.lastIndexOf(extension) - 1))
                                .orElse(relativePath)
                )
                .map(s -> s.replace('/', '.'))
                .map(ValueToken::of)
                .orElse(null);
    }
}
