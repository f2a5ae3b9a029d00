/*
 * Checks a package's combined refactoring service. It reports its own hits under a usage for its
 * package name, and also reaches each package that depends on it. Its replace and delete rewrite
 * both packages' lists, and it refuses to hold another package-level service.
 */
package io.toro.martini.ipackage;

import static io.toro.martini.ipackage.TestPackages.config;
import static io.toro.martini.ipackage.TestPackages.startUp;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.toro.martini.ide.Range;
import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.Usage;
import io.toro.martini.ipackage.fs.PackageWorkspace;

import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PackageRefactoringServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void groupsItsOwnHitsAndReachesItsDependents() throws Exception {
        PackageWorkspace workspace = new PackageWorkspace(folder.getRoot().toPath(), event -> { });
        MartiniPackage a = workspace.start(config("a", asList("x.Svc"), emptyList()));
        // b depends on a; both list x.Svc first in their startup lists.
        MartiniPackage b = workspace.start(config("b", asList("x.Svc"), emptyList(), "a"));
        RefactoringService service = a.getFeature(IdeFeature.class).getRefactoringService();

        // A hit at position 1 of a startup list, tagged with that list's name.
        Usage hit = Usage.create(PackageServiceToken.class, "startup_service", Range.create(1, -1, -1));
        Usage inB = Usage.create(PackageToken.class, "b", singleton(hit));
        // Found through a: one usage for a and one for b, each wrapping its hit.
        assertEquals(new HashSet<>(asList(Usage.create(PackageToken.class, "a", singleton(hit)), inB)),
                service.find(PackageServiceToken.of("x.Svc")));
        // b does not depend on anything, so its service answers for itself alone
        assertEquals(singleton(inB),
                b.getFeature(IdeFeature.class).getRefactoringService().find(PackageServiceToken.of("x.Svc")));

        // The rename goes through a but also rewrites b's list, since b is a dependent of a.
        service.replace(PackageServiceToken.of("x.Svc"), PackageServiceToken.of("y.Svc"));
        assertEquals(asList("y.Svc"), startUp(workspace, "a"));
        assertEquals(asList("y.Svc"), startUp(workspace, "b"));

        service.delete(PackageServiceToken.of("y.Svc"));
        assertEquals(emptyList(), startUp(workspace, "a"));
        assertEquals(emptyList(), startUp(workspace, "b"));
    }

    @Test
    public void refusesToNestAPackageService() {
        MartiniPackage thePackage = new MartiniPackage("a", () -> config("a", emptyList(), emptyList()));
        PackageRefactoringService service = new PackageRefactoringService(thePackage);
        // Adding a package-level service to another package-level service throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.add(new PackageRefactoringService(thePackage)));
    }
}
