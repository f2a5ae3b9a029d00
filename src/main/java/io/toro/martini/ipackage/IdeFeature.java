/*
 * Package feature that ties a package to the refactoring service IdeComponent built for it. Both
 * values must be non-null when the feature is created. IdeComponent publishes the feature, and
 * PackageRefactoringService reads it from other packages.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.RefactoringService;

import java.util.Objects;

public final class IdeFeature implements Feature {

    private final MartiniPackage thePackage;
    private RefactoringService refactoringService;

    IdeFeature(MartiniPackage thePackage, RefactoringService refactoringService) {
        this.thePackage = Objects.requireNonNull(thePackage, "null thePackage");
        this.refactoringService = Objects.requireNonNull(refactoringService, "null refactoringService");
    }

    public RefactoringService getRefactoringService() {
        return refactoringService;
    }

    public MartiniPackage getOwningPackage() {
        return thePackage;
    }
}
