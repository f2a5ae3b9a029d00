/*
 * Decides whether a Groovy code path refers to itself: it builds a pattern from the class name
 * derived from the file name, then checks whether any usage location fully matches it.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.FileExtension;
import io.toro.martini.ide.Usage;
import io.toro.martini.ide.UsageUtils;

import java.util.Set;
import java.util.regex.Pattern;

final class GroovyCodePathUsageFilterFunction extends CodePathUsageFilterFunction {

    private static final FileExtension FILE_EXTENSION = FileExtension.GROOVY;

    GroovyCodePathUsageFilterFunction() {
        super(FILE_EXTENSION);
    }

    @Override
    boolean hasSelfReference(CodePath codePath, Set<Usage> usages) {
        final Pattern pattern = codePath.getFileName().map(fileName ->
            UsageUtils.getPattern().apply(UsageUtils.getClassName(fileName, FILE_EXTENSION))).orElse(null);

        // With no file name there is no pattern, so the result is false.
        if(pattern != null) {
            return usages.stream().anyMatch(serviceUsage -> pattern.matcher(serviceUsage.location()).matches());
        }

        return false;
    }
}
