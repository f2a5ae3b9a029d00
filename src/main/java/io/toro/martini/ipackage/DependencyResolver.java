/*
 * Functional contract mapping one package to a set of other packages.
 */
package io.toro.martini.ipackage;

import java.util.Set;

@FunctionalInterface
public interface DependencyResolver {
    Set<MartiniPackage> resolve(MartiniPackage thePackage);
}
