/*
 * Pairs a package path with the action done on it; both are required, so a null path or action
 * fails at construction with NullPointerException.
 */
package io.toro.martini.ipackage.fs;

import java.util.Objects;

/**
 * Tells that a package path was created, modified or deleted.
 */
public final class PackageFileEvent {

    public enum Action { CREATE, MODIFY, DELETE }

    private final PackagePath path;
    private final Action action;

    public PackageFileEvent(PackagePath path, Action action) {
        this.path = Objects.requireNonNull(path, "path is null");
        this.action = Objects.requireNonNull(action, "action is null");
    }

    public PackagePath getPath() {
        return path;
    }

    public Action getAction() {
        return action;
    }
}
