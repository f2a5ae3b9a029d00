package io.toro.martini.ide;

import java.util.function.Predicate;

/**
 * Makes the test that tells which usages of a haystack count.
 */
@FunctionalInterface
public interface UsageFilterFunction<T> {

    /**
     * The test is built once per haystack, so it may depend on that haystack.
     */
    Predicate<? super Usage> create(T haystack);
}
