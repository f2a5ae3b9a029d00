/*
 * Wraps a real file-system path together with its package name, its relative path inside the
 * package and the package file system it came from, and does file work directly on the real path
 * through java.nio.file.Files. A subclass of the nested Builder creates instances, and the
 * self-typed P lets write, delete and createAsDirectory return the subclass for chaining.
 * Resolving and walking go back through the owning PackageFileSystem, so child paths are built the
 * same way as any other package path. Equality and hashing use only the real path.
 */
package io.toro.martini.ipackage.fs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileAttribute;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A package path backed by a real path on a file system.
 */
public abstract class AbstractPackagePath<P extends AbstractPackagePath<P>> implements PackagePath {

    /**
     * Named after the runtime subclass, not this class.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    protected final PackageFileSystemPublisher eventPublisher;

    private final String packageName;
    private final PackageFileSystem fileSystem;
    private final Path realPath;
    /**
     * The builder default is the empty string, which getRelativePath reports as absent.
     */
    private final String relativePath;

    /**
     * A null package name, file system, real path or publisher fails here with
     * NullPointerException, so a null publisher given to the builder fails only at build.
     */
    protected AbstractPackagePath(Builder<?, P> builder) {
        this.packageName = Objects.requireNonNull(builder.packageName, "packageName is null");
        this.fileSystem = Objects.requireNonNull(builder.fileSystem, "fileSystem is null");
        this.realPath = Objects.requireNonNull(builder.realPath, "realPath is null");
        this.eventPublisher = Objects.requireNonNull(builder.eventPublisher, "eventPublisher is null");
        this.relativePath = builder.relativePath;
    }

    @Override
    public Path toPath() {
        return realPath;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public Optional<String> getRelativePath() {
        return relativePath.isEmpty() ? Optional.empty() : Optional.of(relativePath);
    }

    @Override
    public Optional<String> getFileName() {
        // A root path has no file name, so the result is empty.
        return Optional.ofNullable(realPath.getFileName()).map(Path::toString);
    }

    @Override
    public Optional<String> getExtension() {
        // A dot must come after the first character, so "a.tar.gz" gives "gz", while ".gitignore"
        // and "README" give nothing.
        return getFileName()
                .filter(name -> name.lastIndexOf('.') > 0)
                .map(name -> name.substring(name.lastIndexOf('.') + 1));
    }

    @Override
    public boolean exist() {
        return Files.exists(realPath);
    }

    @Override
    public PackagePath resolve(Path other) {
        // The other path goes under this path's relative path; e.g. relative "code/a" and other
        // "b.txt" become resolvePath(pkg, "code/a", "b.txt").
        return fileSystem.resolvePath(packageName, relativePath, other.toString());
    }

    @Override
    public Stream<PackagePath> walk() throws IOException {
        // Each walked path is relativized against this one and resolved back through the file
        // system; the first entry, this path itself, relativizes to an empty path.
        return Files.walk(realPath).map(path -> resolve(realPath.relativize(path)));
    }

    /**
     * Creates missing parents; an existing file is only overwritten with REPLACE_EXISTING.
     */
    @SuppressWarnings("unchecked")
    public P write(InputStream inputStream, PathOption... options) throws IOException {
        // Parents are created first because Files.copy does not create missing folders.
        createParents();
        Files.copy(inputStream, realPath, copyOptions(options));
        return (P) this;
    }

    public PackagePath copyFrom(Path resolvedSourcePath, PathOption... options) throws IOException {
        // Same parent creation and option handling as write, but the source is a path and the
        // plain PackagePath is returned.
        createParents();
        Files.copy(resolvedSourcePath, realPath, copyOptions(options));
        return this;
    }

    /**
     * Deletes a folder with all below it.
     */
    @SuppressWarnings("unchecked")
    public P delete(PathOption... options) throws IOException {
        try (Stream<Path> paths = Files.walk(realPath)) {
            // Reverse order puts each entry before the folder that holds it, since a folder's path
            // sorts before every path below it; deleting a non-empty folder would fail. A missing
            // path makes Files.walk throw.
            List<Path> deepestFirst = paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
            for (Path path : deepestFirst) {
                Files.delete(path);
            }
        }
        return (P) this;
    }

    @SuppressWarnings("unchecked")
    public P createAsDirectory(FileAttribute<?>... attrs) throws IOException {
        // Creates missing parents too, and succeeds when the folder already exists.
        Files.createDirectories(realPath, attrs);
        return (P) this;
    }

    protected void checkReadOnly() throws AccessDeniedException {
        // Files.isWritable is also false for a path that does not exist, so such a path counts as
        // read-only too.
        if (!Files.isWritable(realPath)) {
            throw new AccessDeniedException(realPath.toString(), null, "read-only");
        }
    }

    protected PackagePath getPackageHome() {
        // The package home is the package resolved with no relative parts.
        return fileSystem.resolvePath(packageName);
    }

    protected PackageFileSystem getFileSystem() {
        return fileSystem;
    }

    private void createParents() throws IOException {
        // getParent is null for a one-element path, and then nothing is created.
        Path parent = realPath.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
    }

    private static CopyOption[] copyOptions(PathOption... options) {
        // Only REPLACE_EXISTING is carried over to Files.copy; with any other options, no copy
        // option is passed.
        return WriteOption.REPLACE_EXISTING.isPresentIn(options)
                ? new CopyOption[] {StandardCopyOption.REPLACE_EXISTING}
                : new CopyOption[0];
    }

    @Override
    public boolean equals(Object o) {
        // Matches any PackagePath with the same real path, whatever its class or package name,
        // which fits hashCode using only the real path.
        return this == o || (o instanceof PackagePath && realPath.equals(((PackagePath) o).toPath()));
    }

    @Override
    public int hashCode() {
        return realPath.hashCode();
    }

    @Override
    public String toString() {
        return realPath.toString();
    }

    /**
     * Builds a package path from its package, file system and real path.
     */
    public abstract static class Builder<B extends Builder<B, P>, P extends AbstractPackagePath<P>> {

        private final String packageName;
        private final PackageFileSystem fileSystem;
        private final Path realPath;
        /**
         * With these defaults a builder may skip both setters: events are dropped and the relative
         * path is empty.
         */
        private PackageFileSystemPublisher eventPublisher = NullPackageFileSystemPublisher.INSTANCE;
        private String relativePath = "";

        protected Builder(String packageName, PackageFileSystem fileSystem, Path realPath) {
            this.packageName = packageName;
            this.fileSystem = fileSystem;
            this.realPath = realPath;
        }

        @SuppressWarnings("unchecked")
        public B eventPublisher(PackageFileSystemPublisher eventPublisher) {
            this.eventPublisher = eventPublisher;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B relativePath(String relativePath) {
            // Null is refused here rather than at build.
            this.relativePath = Objects.requireNonNull(relativePath, "relativePath is null");
            return (B) this;
        }

        public abstract P build();
    }
}
