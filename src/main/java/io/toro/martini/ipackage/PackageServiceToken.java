/*
 * Token naming a package service by its string value, created through of and printed as
 * PackageService[name].
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.ValueToken;

public final class PackageServiceToken extends ValueToken<String> {

    private PackageServiceToken(String service) {
        super(service);
    }

    public static PackageServiceToken of(String service) {
        return new PackageServiceToken(service);
    }

    @Override
    public String toString() {
        return "PackageService[" + value() + "]";
    }
}
