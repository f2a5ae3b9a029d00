package io.toro.martini.ide;

import java.util.function.Function;
import java.util.regex.Pattern;

/**
 * Helpers for telling which class a usage names.
 */
public final class UsageUtils {

    private UsageUtils() {
    }

    /**
     * The file name without its extension.
     */
    public static String getClassName(String fileName, FileExtension fileExtension) {
        String suffix = "." + fileExtension.getFileExtension();
        // "Foo.groovy" gives "Foo"; a name with any other extension comes back whole.
        return fileName.endsWith(suffix) ? fileName.substring(0, fileName.length() - suffix.length()) : fileName;
    }

    /**
     * For a class name, a pattern that a whole location matches when it names that class as a
     * whole identifier: {@code Foo}, {@code a.Foo} and {@code Foo.run}, but not {@code FooBar}.
     */
    public static Function<String, Pattern> getPattern() {
        // Quoted, so dots in the name match only literal dots; .* does not cross newlines, so this
        // matches a single line only.
        return className -> Pattern.compile(".*\\b" + Pattern.quote(className) + "\\b.*");
    }
}
