/*
 * Represents a file or folder in a package's code area, keeping references to it in step with file
 * operations and announcing changes through a package file-system publisher. write,
 * createAsDirectory, delete and moveTo wrap the parent path operations with usage checks through
 * the injected RefactoringService and with CREATE, MODIFY or DELETE events. moveTo first walks the
 * source tree, gathers usages and queues MoveAction runnables. It then refactors references, runs
 * the moves and publishes events for the source, the destination and affected files outside the
 * moved path. Instances are assembled through the nested Builder.
 */
package io.toro.martini.ipackage.fs;

import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.Usage;
import io.toro.martini.ide.UsageFilterFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.CopyOption;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileAttribute;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class CodePath extends AbstractPackagePath<CodePath> {

    private final RefactoringService refactoringService;
    private final PackageFileSystemPublisher realPublisher;
    /**
     * Given the moved or deleted path, it yields the predicate that decides which found usages
     * count as real references.
     */
    private final UsageFilterFunction<CodePath> usageFilterFunction;

    private CodePath(Builder builder) {
        super(builder);
        this.refactoringService = Objects.requireNonNull(builder.refactoringService, "null refactoringService");
        this.realPublisher = Objects.requireNonNull(builder.realPublisher, "null eventPublisher");
        this.usageFilterFunction = Objects.requireNonNull(builder.usageFilterFunction, "null usageFilterFunction");
    }

    @Override
    public CodePath write(InputStream inputStream, PathOption... options) throws IOException {
        // Checked before the write so the event can tell a new file (CREATE) from an overwrite
        // (MODIFY).
        final boolean exists = exist();
        final CodePath result = super.write(inputStream, options);
        realPublisher.publish(new PackageFileEvent(result,
                (exists) ? PackageFileEvent.Action.MODIFY : PackageFileEvent.Action.CREATE)
        );
        return result;
    }

    /**
     * Moves this path, and for a folder its whole tree, to destination, which must be a CodePath.
     * Without REPLACE_EXISTING, an existing destination fails with FileAlreadyExistsException
     * before the type check. With CHECK_USAGES, usages of every file are gathered first, and a
     * single ExistingUsageException reports them all before anything is moved; adding
     * REFACTOR_USAGES suppresses that exception and rewrites references instead.
     */
    public PackagePath moveTo(PackagePath destination, PathOption ...options) throws IOException {
        final boolean replaceExisting = WriteOption.REPLACE_EXISTING.isPresentIn(options);

        if (!replaceExisting && destination.exist()) {
            throw new FileAlreadyExistsException(destination.toString(), null, "Destination path already exists");
        }

        if (!(destination instanceof CodePath)) {
            throw new IllegalArgumentException("Expected an instance of CodePath as destination, but got: " + destination);
        }

        final boolean checkUsages = CodePathOption.CHECK_USAGES.isPresentIn(options);
        final boolean refactorUsages = CodePathOption.REFACTOR_USAGES.isPresentIn(options);

        // Moves are only queued here and run after all checks and refactoring, so a failed usage
        // check leaves the file system untouched.
        final Queue<Runnable> actions = new LinkedList<>();
        final Set<Usage> existingUsages = new HashSet<>();

        // Depth-first walk in which a directory is popped before its children, so its own move is
        // queued ahead of theirs. When that directory move succeeds, the queued child moves find
        // no source and MoveAction skips them.
        final Stack<Path> paths = new Stack<>();
        paths.add(this.toPath());

        while (!paths.isEmpty()) {
            final Path next = paths.pop();
            // The relative segment lets the same location be resolved under both ends; for
            // example, this = code/a and next = code/a/b/c.txt give b/c.txt for both source and
            // destination.
            final Path segment = this.toPath().relativize(next);
            final CodePath src = (CodePath) this.resolve(segment);
            final CodePath dest = (CodePath) destination.resolve(segment);

            if (Files.isDirectory(next)) {
                try (Stream<Path> stream = Files.list(next)) {
                    Set<Path> children = stream
                            .collect(Collectors.toSet());
                    paths.addAll(children);
                }
                // directory move action
                actions.add(move(src, dest, replaceExisting));
                continue;
            }

            try {
                // When checkReadOnly reports access denied, this entry is neither checked for
                // usages nor queued for moving.
                checkReadOnly();
            } catch (AccessDeniedException ex) {
                logger.warn("Skipped '{}' because it is read-only", src);
                continue;
            }

            // check for usages
            if (checkUsages) {
                CodePathToken from = CodePathToken.of(src);
                try {
                    // Usages are collected rather than thrown at once so the caller learns of
                    // every referencing file in one exception.
                    checkCanRefactor(from, options);
                } catch (ExistingUsageException ex) {
                    existingUsages.addAll(ex.getUsages());
                }
            }
            actions.add(move(src, dest, replaceExisting));
        }

        if (!existingUsages.isEmpty()) {
            // throw an exception to notify the caller
            throw new ExistingUsageException(
                    String.format("Cannot move '%s' because it is being referenced by %s file(s)",
                            this, existingUsages.size()),
                    existingUsages
            );
        }

        if (actions.isEmpty() && Files.isDirectory(this.toPath())) {
            // empty folder
            actions.add(move(this, destination, replaceExisting));
        }

        // refactor
        final Queue<Object> affected = new LinkedList<>();
        // References are rewritten before the files move, and the callback gathers each object the
        // refactoring reports as changed. A failure here is only logged, and the move still goes
        // ahead.
        if (refactorUsages) {
            try {
                refactoringService
                        .replace(CodePathToken.of(this), CodePathToken.of((CodePath) destination), affected::add);
            } catch (Exception ex) {
                logger.warn("Some replacements failed because: {}", ex.getMessage());
            }
        }

        // execute move actions
        actions.forEach(Runnable::run);
        realPublisher.publish(new PackageFileEvent(this, PackageFileEvent.Action.DELETE));
        realPublisher.publish(new PackageFileEvent(destination, PackageFileEvent.Action.CREATE));
        // Affected paths under the old location travelled with the move, so they get no MODIFY
        // event of their own.
        final Path currentPath = this.toPath();

        // notify affected files outside of the moved path
        for (Object o : affected) {
            // Only Path objects are mapped to package paths; anything else reported by the
            // callback is ignored.
            packagePathOf(o)
                    .filter(it -> !it.toPath().startsWith(currentPath))
                    .map(it -> new PackageFileEvent(it, PackageFileEvent.Action.MODIFY))
                    .ifPresent(realPublisher::publish);
        }

        return destination;
    }

    @Override
    public PackagePath copyFrom(Path resolvedSourcePath, PathOption... options) throws IOException {
        return super.copyFrom(resolvedSourcePath, options);
    }

    @Override
    public CodePath delete(PathOption... options) throws IOException {
        // check
        CodePathToken from = CodePathToken.of(this);
        // Throws ExistingUsageException when usages remain and only CHECK_USAGES is set, before
        // anything is removed.
        checkCanRefactor(from, options);

        return doDelete(options);
    }

    @Override
    public CodePath createAsDirectory(FileAttribute<?>... attrs) throws IOException {
        // MODIFY is reported only when the inherited eventPublisher is set and the directory
        // already existed; otherwise the event is CREATE.
        final boolean alreadyExisting = (eventPublisher != null && exist());
        super.createAsDirectory(attrs);
        realPublisher.publish(new PackageFileEvent(this,
                        (alreadyExisting) ? PackageFileEvent.Action.MODIFY : PackageFileEvent.Action.CREATE)
        );
        return this;
    }

    private Runnable move(PackagePath src, PackagePath dest, boolean replaceExisting) {
        return new MoveAction(src.toPath(), dest.toPath(), replaceExisting);
    }

    private CodePath doDelete(PathOption... options) throws IOException {
        // refactor
        CodePathToken from = CodePathToken.of(this);
        // References are dropped through the refactoring service before the file itself is
        // deleted.
        refactoringService.delete(from);

        CodePath result = super.delete(options);
        realPublisher.publish(new PackageFileEvent(this, PackageFileEvent.Action.DELETE));
        return result;
    }

    private Optional<PackagePath> packagePathOf(Object o) {
        if (!(o instanceof Path)) {
            return Optional.empty();
        }
        return packagePathOf((Path) o);
    }

    /**
     * Maps an absolute path under the folder that holds all packages to a path inside the owning
     * package. With home /x/pkgA and path /x/pkgB/code/f.txt, the relative pkgB/code/f.txt gives
     * package pkgB and sub-path code/f.txt. Paths outside that folder yield empty.
     */
    private Optional<PackagePath> packagePathOf(Path path) {
        final Path homePath =  getPackageHome().toPath();
        final Path parent = homePath.getParent();

        if (!path.startsWith(parent)) {
            return Optional.empty();
        }

        // remove full path to get the relative to parent
        path = parent.relativize(path);

        // get package name and its path
        String targetPackageName = path.getName(0).toString();
        return Optional.of(getFileSystem()
                .resolvePath(targetPackageName)
                .resolve(path.subpath(1, path.getNameCount())));
    }

    /**
     * Does nothing unless CHECK_USAGES or REFACTOR_USAGES is given. Found usages are narrowed by
     * the usage filter built for this token's value, and any that remain raise
     * ExistingUsageException only when REFACTOR_USAGES is absent.
     */
    private void checkCanRefactor(CodePathToken token, PathOption ...options) {
        final boolean fixReferences = CodePathOption.REFACTOR_USAGES.isPresentIn(options);
        final boolean referenceAware = fixReferences || CodePathOption.CHECK_USAGES.isPresentIn(options);
        if (!referenceAware) {
            return;
        }

        Set<Usage> usages = refactoringService.find(token)
                .stream()
                .filter(usage -> usageFilterFunction.create(token.value()).test(usage))
                .collect(Collectors.toSet());

        if (!usages.isEmpty() && !fixReferences) {
            throw new ExistingUsageException(
                    "Could not operation on '" + toPath().toString() +
                            "' because it is still being used in " + usages.size() + " reference(s)",
                    usages
            );
        }
    }

    /**
     * Deferred move of one path, run by moveTo only after its checks and refactoring have
     * finished.
     */
    private static class MoveAction implements Runnable {

        private final Path source;
        private final Path target;
        private final boolean replaceExisting;

        MoveAction(Path source, Path target, boolean replaceExisting) {
            this.source = source;
            this.target = target;
            this.replaceExisting = replaceExisting;
        }

        @Override
        public void run() {
            // first, try efficient file rename if possible
            if (source.toFile().renameTo(target.toFile())) {
                return;
            }
            // if failed, call the Files API
            try {
                CopyOption[] options = new CopyOption[0];
                if (replaceExisting) {
                    options = new CopyOption[] {
                            StandardCopyOption.REPLACE_EXISTING
                    };
                }
                Files.move(source, target, options);
            } catch (NoSuchFileException ignored) {
                // a missing file is silently skipped
            } catch (IOException e) {
                // Runnable.run cannot throw checked exceptions, so other failures are wrapped and
                // surface from the action loop in moveTo.
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Adds the CodePath collaborators to the common path settings; build fails with
     * NullPointerException unless refactoringService, eventPublisher and usageFilterFunction have
     * all been set.
     */
    static class Builder extends AbstractPackagePath.Builder<Builder, CodePath> {

        private RefactoringService refactoringService;
        private PackageFileSystemPublisher realPublisher;
        private UsageFilterFunction<CodePath> usageFilterFunction;

        Builder(String packageName,
                PackageFileSystem packageFileSystem,
                Path realPath) {
            super(packageName, packageFileSystem, realPath);
        }

        @Override
        public Builder eventPublisher(PackageFileSystemPublisher eventPublisher) {
            // Kept only in this builder as realPublisher; it is not passed on to the parent
            // builder.
            this.realPublisher = eventPublisher;
            return this;
        }

        Builder refactoringService(RefactoringService refactoringService) {
            this.refactoringService = refactoringService;
            return this;
        }

        Builder usageFilterFunction(UsageFilterFunction<CodePath> usageFilterFunction) {
            this.usageFilterFunction = usageFilterFunction;
            return this;
        }

        @Override
        public CodePath build() {
            return new CodePath(this);
        }
    }
}
