package io.toro.martini.ide;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads service entries written as {@code type:reference}.
 */
public final class ServiceUtils {

    /**
     * The prefix runs to the first colon, as \w has no colon: "svc:a.Foo" gives "svc:" and
     * "a.Foo".
     */
    private static final Pattern SERVICE_FORMAT = Pattern.compile("(\\w+:)(.+)");

    private ServiceUtils() {
    }

    public static boolean matchesServiceFormat(String service) {
        return SERVICE_FORMAT.matcher(service).matches();
    }

    /**
     * Rewrites only the reference after the {@code type:} prefix, keeping the prefix; empty when
     * the reference lacks the needle.
     */
    public static Optional<String> replace(String needle, String newNeedle, String service,
                                           StringLineReplaceHandler replaceHandler) {
        Matcher matcher = SERVICE_FORMAT.matcher(service);
        // An entry without the type prefix is left alone, as is one whose reference lacks the
        // needle.
        if (!matcher.matches()) {
            return Optional.empty();
        }
        String prefix = matcher.group(1);
        // With needle Foo and new needle Bar, "svc:a.Foo" becomes "svc:a.Bar"; a Foo in the prefix
        // would stay.
        return replaceHandler.replace(needle, newNeedle, Line.create(1, matcher.group(2)))
                .map(line -> prefix + line.content);
    }
}
