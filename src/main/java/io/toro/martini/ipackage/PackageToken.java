/*
 * Token holding a package name, constructible only from within its own package.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.ValueToken;

public final class PackageToken extends ValueToken<String> {

    PackageToken(String value) {
        super(value);
    }

    @Override
    public String toString() {
        return "MartiniPackage[" + value() + "]";
    }
}
