/*
 * Creates a refactoring service for a package; IdeComponent skips null results.
 */
package io.toro.martini.ipackage;

import io.toro.martini.ide.RefactoringService;

@FunctionalInterface
public interface PackageRefactoringServiceFactory {
    RefactoringService create(MartiniPackage thePackage);
}
