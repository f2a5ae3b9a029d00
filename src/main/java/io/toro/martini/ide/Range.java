/*
 * Marks a span on one numbered line by start and end column. Equality and hashing use all three
 * values, so two usages built from the same span compare equal. Only the line number can be read
 * back.
 */
package io.toro.martini.ide;

import java.util.Objects;

/**
 * A place on a line, from the start column to the end column.
 */
public final class Range {

    private final int line;
    private final int start;
    private final int end;

    private Range(int line, int start, int end) {
        this.line = line;
        this.start = start;
        this.end = end;
    }

    public static Range create(int line, int start, int end) {
        return new Range(line, start, end);
    }

    public int line() {
        return line;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Range that = (Range) o;
        return line == that.line && start == that.start && end == that.end;
    }

    @Override
    public int hashCode() {
        return Objects.hash(line, start, end);
    }
}
