/*
 * Wraps a CodePath as a token; only another CodePathToken with an equal path is equal to it.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.ValueToken;

/**
 * Token of a code path.
 */
public final class CodePathToken extends ValueToken<CodePath> {

    private CodePathToken(CodePath path) {
        super(path);
    }

    public static CodePathToken of(CodePath path) {
        return new CodePathToken(path);
    }
}
