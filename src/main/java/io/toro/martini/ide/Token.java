package io.toro.martini.ide;

/**
 * Something a refactoring service can find, replace or delete references to.
 */
public interface Token<T> {

    /**
     * A ValueToken never holds null, so callers of value() need not check for it.
     */
    T value();

    /**
     * The class of the value.
     */
    Class<?> type();
}
