/*
 * Keeps one non-null value and reports the value's runtime class as its type. Equality needs the
 * same token class, so a PathToken and a plain ValueToken over the same path differ. hashCode
 * mixes in the class to match.
 */
package io.toro.martini.ide;

import java.util.Objects;

/**
 * A token holding one value; tokens are equal when their classes and values are.
 */
public class ValueToken<T> implements Token<T> {

    private final T value;

    protected ValueToken(T value) {
        this.value = Objects.requireNonNull(value, "value is null");
    }

    public static <T> ValueToken<T> of(T value) {
        return new ValueToken<>(value);
    }

    @Override
    public T value() {
        return value;
    }

    @Override
    public Class<?> type() {
        return value.getClass();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return value.equals(((ValueToken<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), value);
    }
}
