/*
 * Finds every literal occurrence of a string in one line and returns each one as a Usage, with the
 * line's number and columns and the line text as location.
 */
package io.toro.martini.ide;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds each place where a string stands in a line.
 */
public final class StringLineUsageHandler {

    public Set<Usage> find(String needle, Line line) {
        Set<Usage> usages = new LinkedHashSet<>();
        // Pattern.quote makes regex characters in the needle match literally; matches do not
        // overlap, so "aa" in "aaa" is found once, from 0 to 2.
        Matcher matcher = Pattern.compile(Pattern.quote(needle)).matcher(line.content);
        while (matcher.find()) {
            Range range = Range.create(line.number, matcher.start(), matcher.end());
            usages.add(Usage.create(Line.class, line.content, range));
        }
        return usages;
    }
}
