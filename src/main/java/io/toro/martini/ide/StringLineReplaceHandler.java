package io.toro.martini.ide;

import java.util.Optional;

/**
 * Replaces every occurrence of a string in a line.
 */
public final class StringLineReplaceHandler {

    /**
     * Empty when the needle is not in the line.
     */
    public Optional<Line> replace(String needle, String newNeedle, Line line) {
        if (!line.content.contains(needle)) {
            return Optional.empty();
        }
        // String.replace works left to right without overlap: in "aaa", "aa" replaced by "b" gives
        // "ba".
        return Optional.of(Line.create(line.number, line.content.replace(needle, newNeedle)));
    }
}
