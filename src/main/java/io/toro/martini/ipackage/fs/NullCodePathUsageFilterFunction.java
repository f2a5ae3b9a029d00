/*
 * A usage filter that accepts every usage for any code path; the single INSTANCE serves all
 * callers.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.Usage;
import io.toro.martini.ide.UsageFilterFunction;

import java.util.function.Predicate;

public enum NullCodePathUsageFilterFunction implements UsageFilterFunction<CodePath> {
    INSTANCE;

    @Override
    public Predicate<? super Usage> create(CodePath haystack) {
        return (Usage usage) -> true;
    }
}
