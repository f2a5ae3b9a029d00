/*
 * Checks the life of the IDE feature that a started component puts on its package. The feature is
 * there after start and gone after stop. A failing start leaves neither the feature nor a listed
 * package, and a component built without a dependency resolver still answers.
 */
package io.toro.martini.ipackage;

import static io.toro.martini.ipackage.TestPackages.config;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.toro.martini.ipackage.exception.FeatureNotSupported;
import io.toro.martini.ipackage.fs.PackageWorkspace;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IdeComponentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startPublishesTheFeatureAndStopRemovesIt() throws Exception {
        // Events are ignored here.
        PackageWorkspace workspace = new PackageWorkspace(folder.getRoot().toPath(), event -> { });
        MartiniPackage thePackage = workspace.start(config("a", emptyList(), emptyList()));

        assertSame(thePackage, thePackage.getFeature(IdeFeature.class).getOwningPackage());
        workspace.stop("a");
        assertThrows(FeatureNotSupported.class, () -> thePackage.getFeature(IdeFeature.class));
        assertFalse(workspace.getPackage("a").isPresent());
    }

    @Test
    public void failedStartIsRolledBackAndReachesTheCaller() {
        PackageWorkspace workspace = new PackageWorkspace(folder.getRoot().toPath(), event -> { });
        List<MartiniPackage> seen = new ArrayList<>();
        // Added after construction, so it applies to the next start. It throws for every package,
        // and seen keeps the package it was handed so the test can check that no feature stayed on
        // it.
        workspace.addFactory(thePackage -> {
            seen.add(thePackage);
            throw new IllegalStateException("no service");
        });

        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> workspace.start(config("a", emptyList(), emptyList())));
        // The factory's own exception reaches the caller with its message.
        assertEquals("no service", e.getMessage());
        assertThrows(FeatureNotSupported.class, () -> seen.get(0).getFeature(IdeFeature.class));
        assertFalse(workspace.getPackage("a").isPresent());
    }

    @Test
    public void componentMadeWithoutAResolverStillServes() throws Exception {
        PackageConfig config = config("a", emptyList(), emptyList());
        MartiniPackage thePackage = new MartiniPackage("a", () -> config);
        // No setDependencyResolver call; find still works and gives an empty set for a service no
        // list names.
        new IdeComponentFactory().createComponent(thePackage).start();

        assertTrue(thePackage.getFeature(IdeFeature.class).getRefactoringService()
                .find(PackageServiceToken.of("a.Svc")).isEmpty());
    }
}
