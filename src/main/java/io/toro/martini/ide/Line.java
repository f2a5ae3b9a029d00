/*
 * Pairs a line number with its text; the text must be non-null, while the number is not checked.
 */
package io.toro.martini.ide;

import java.util.Objects;

/**
 * A numbered line of text.
 */
public final class Line {

    public final int number;
    public final String content;

    private Line(int number, String content) {
        this.number = number;
        this.content = Objects.requireNonNull(content, "content is null");
    }

    public static Line create(int number, String content) {
        return new Line(number, content);
    }
}
