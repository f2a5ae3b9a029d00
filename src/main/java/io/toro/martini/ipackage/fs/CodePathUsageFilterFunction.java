package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.FileExtension;
import io.toro.martini.ide.Usage;
import io.toro.martini.ide.UsageFilterFunction;

import java.io.File;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Decides whether a usage counts as a reference to the path that blocks the operation.
 * Self-references in the language of the given extension are left out.
 */
abstract class CodePathUsageFilterFunction implements UsageFilterFunction<CodePath> {

    private final FileExtension fileExtension;

    CodePathUsageFilterFunction(FileExtension fileExtension) {
        this.fileExtension = Objects.requireNonNull(fileExtension, "fileExtension is null");
    }

    @Override
    public Predicate<? super Usage> create(CodePath haystack) {
        return usage -> {
            // Strips the leading "code" plus separator, which is five characters, so "code/a/B.x"
            // becomes "a/B.x" and can be compared with usage locations.
            final Optional<String> fileName = haystack.getRelativePath()
                    .map(relativePath ->
                            relativePath.startsWith("code" + File.separator)
                                    ? relativePath.substring(5)
                                    : relativePath);

            if (usage.usages().isEmpty() || !fileName.isPresent()) {
                // nothing to compare against, treat it as a reference
                return true;
            }

            boolean usagesContainsHaystack = usage.usages()
                    .stream()
                    .anyMatch(us -> us.location().equals(fileName.get()));

            if (!usagesContainsHaystack) {
                // current file not present in usage,
                return true;
            }

            // Detect self-references:
            // 1. check how many files are according to the current usage, >1 means not a singular self-reference
            // 2. check file extension of the moved file and respective language approach to self-references

            // 1. check how many files are according to the current usage, >1 means not a singular self-reference
            Set<Usage> usages = usage.usages()
                    .stream()
                    .flatMap(childUsage -> childUsage.usages().stream())
                    .collect(Collectors.toSet());

            // Exactly one distinct nested usage is required for the self-reference check to apply.
            if (usages.size() != 1) {
                // referenced by many files, not self-reference
                return true;
            }

            // 2. check file extension of the moved file and respective language approach to self-references
            return haystack.getExtension()
                    .filter(extension -> fileExtension.getFileExtension().equals(extension))
                    // if possible, use the language specific self-reference check
                    .map(extension -> !hasSelfReference(haystack, usages))
                    // file not valid for self-reference, just assume it is an external reference
                    .orElse(true);
        };
    }

    /**
     * Returns true when the usages are only the file referring to itself.
     */
    abstract boolean hasSelfReference(CodePath haystack, Set<Usage> usages);
}
