/*
 * Tests workspace-wide refactoring over three packages that each list x.Svc. The package named
 * broken also gets a service that throws on every call. By default that package is skipped and the
 * others are still found, renamed and deleted. A silencer that returns false makes the failure end
 * the operation as a RefactoringException.
 */
package io.toro.martini.ipackage.fs;

import static io.toro.martini.ipackage.TestPackages.config;
import static io.toro.martini.ipackage.TestPackages.startUp;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.toro.martini.ide.RefactoringException;
import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.Token;
import io.toro.martini.ide.Usage;
import io.toro.martini.ipackage.PackageServiceToken;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GlobalRefactoringServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PackageWorkspace workspace;
    private GlobalRefactoringService global;

    @Before
    public void startTwoPackagesAndABrokenOne() throws Exception {
        workspace = new PackageWorkspace(folder.getRoot().toPath(), event -> { });
        RefactoringService broken = new RefactoringService() {
            @Override
            public Set<Usage> find(Token<?> token) {
                throw new IllegalStateException("broken");
            }

            @Override
            public <T> void replace(Token<T> from, Token<T> to, Consumer<Object> callback) {
                throw new IllegalStateException("broken");
            }

            @Override
            public <T> void delete(Token<T> token) {
                throw new IllegalStateException("broken");
            }
        };
        // The factory returns null for every other package, and a and b still report usages.
        workspace.addFactory(thePackage -> thePackage.getName().equals("broken") ? broken : null);
        // broken lists x.Svc too, but its usages never show, because its combined service throws.
        for (String name : asList("a", "b", "broken")) {
            workspace.start(config(name, asList("x.Svc"), emptyList()));
        }
        global = workspace.getGlobalRefactoringService();
    }

    @Test
    public void findsRenamesAndDeletesOverEveryPackageSkippingABrokenOne() {
        Set<String> packages = global.find(PackageServiceToken.of("x.Svc")).stream()
                .map(Usage::location).collect(Collectors.toSet());
        // Each usage's location is a package name; broken is missing.
        assertEquals(new HashSet<>(asList("a", "b")), packages);

        // The rename still reaches a and b despite the failure in broken.
        global.replace(PackageServiceToken.of("x.Svc"), PackageServiceToken.of("y.Svc"), changed -> { });
        assertEquals(asList("y.Svc"), startUp(workspace, "a"));
        assertEquals(asList("y.Svc"), startUp(workspace, "b"));

        global.delete(PackageServiceToken.of("y.Svc"));
        assertEquals(emptyList(), startUp(workspace, "a"));
        assertEquals(emptyList(), startUp(workspace, "b"));
    }

    @Test
    public void aSilencerThatRefusesAFailureStopsTheOperation() {
        // The silencer gets the token and the package name; false means the failure is not
        // silenced.
        global.setExceptionSilencer((token, packageName) -> false);
        assertThrows(RefactoringException.class, () -> global.find(PackageServiceToken.of("x.Svc")));
    }
}
