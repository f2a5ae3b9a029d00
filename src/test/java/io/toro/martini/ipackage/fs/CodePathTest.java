/*
 * Exercises CodePath writing, moving and deleting against two started packages. Packages a and b
 * both list x.Foo, and b depends on a, so checks and refactors of a's file also reach b's list.
 * Before each test, code/x/Foo.gloop is written in a and the event list is cleared, so each test
 * sees only its own events.
 */
package io.toro.martini.ipackage.fs;

import static io.toro.martini.ipackage.TestPackages.config;
import static io.toro.martini.ipackage.TestPackages.startUp;
import static io.toro.martini.ipackage.fs.PackageFileEvent.Action.CREATE;
import static io.toro.martini.ipackage.fs.PackageFileEvent.Action.DELETE;
import static io.toro.martini.ipackage.fs.PackageFileEvent.Action.MODIFY;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CodePathTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Events in the order the publisher got them.
     */
    private final List<PackageFileEvent> events = new ArrayList<>();
    private PackageWorkspace workspace;
    private CodePath foo;

    @Before
    public void startTwoPackagesReferringToFoo() throws Exception {
        workspace = new PackageWorkspace(folder.getRoot().toPath(), events::add);
        workspace.start(config("a", asList("x.Foo"), emptyList()));
        workspace.start(config("b", asList("x.Foo"), emptyList(), "a"));
        foo = workspace.codePath("a", "x", "Foo.gloop");
        foo.write(text("foo"));
        // Drops the CREATE from the setup write.
        events.clear();
    }

    @Test
    public void writePublishesCreateThenModifyAndRefusesToOverwrite() throws Exception {
        CodePath path = workspace.codePath("a", "n", "New.gloop");
        path.write(text("1"));
        // With REPLACE_EXISTING the second write overwrites the file and publishes MODIFY.
        path.write(text("2"), WriteOption.REPLACE_EXISTING);

        // Without the option the third write throws and publishes nothing, so the events stay at
        // two and the content stays "2".
        assertThrows(FileAlreadyExistsException.class, () -> path.write(text("3")));
        assertEquals(asList("CREATE " + path, "MODIFY " + path), events());
        assertEquals("2", new String(Files.readAllBytes(path.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void moveIsRefusedOntoAnExistingPathOrAPathThatIsNoCodePath() throws Exception {
        CodePath other = workspace.codePath("a", "x", "Other.gloop");
        other.write(text("other"));
        // A PackagePath that is not a CodePath: the handler returns false for boolean methods and
        // "not code" for any other.
        PackagePath notCode = (PackagePath) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PackagePath.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : "not code");

        // The target exists and REPLACE_EXISTING is not given.
        assertThrows(FileAlreadyExistsException.class, () -> foo.moveTo(other));
        assertThrows(IllegalArgumentException.class, () -> foo.moveTo(notCode));
        // Neither refused move touched the source.
        assertTrue(foo.exist());
    }

    @Test
    public void checkedMoveOfAReferencedFileIsRefusedAndNothingMoves() {
        CodePath dest = workspace.codePath("a", "y", "Foo.gloop");

        ExistingUsageException e = assertThrows(ExistingUsageException.class,
                () -> foo.moveTo(dest, CodePathOption.CHECK_USAGES));
        // One usage per referring package, a and b.
        assertEquals(2, e.getUsages().size());
        assertTrue(foo.exist());
        assertFalse(dest.exist());
        // b's list is unchanged, since the refused move rewrote nothing.
        assertEquals(asList("x.Foo"), startUp(workspace, "b"));
    }

    @Test
    public void refactoringMoveRewritesTheListsOfThePackageAndItsDependent() throws Exception {
        // The destination folder is made first, and its event is cleared so only the move's events
        // are checked.
        workspace.codePath("a", "y").createAsDirectory();
        events.clear();
        CodePath dest = workspace.codePath("a", "y", "Foo.gloop");
        foo.moveTo(dest, CodePathOption.REFACTOR_USAGES);

        assertEquals(asList("y.Foo"), startUp(workspace, "a"));
        assertEquals(asList("y.Foo"), startUp(workspace, "b"));
        assertFalse(foo.exist());
        assertTrue(dest.exist());
        // A move publishes DELETE of the source, then CREATE of the destination.
        assertEquals(asList("DELETE " + foo, "CREATE " + dest), events());
    }

    @Test
    public void refactoringMoveOfAFolderMovesAllBelowIt() throws Exception {
        CodePath x = workspace.codePath("a", "x");
        // No destination folder is made beforehand here; the file below x follows, and x.Foo
        // becomes z.Foo in both lists.
        x.moveTo(workspace.codePath("a", "z"), CodePathOption.REFACTOR_USAGES);

        assertEquals(asList("z.Foo"), startUp(workspace, "a"));
        assertEquals(asList("z.Foo"), startUp(workspace, "b"));
        assertFalse(x.exist());
        assertTrue(workspace.codePath("a", "z", "Foo.gloop").exist());
    }

    @Test
    public void checkedDeleteOfAReferencedFileIsRefused() {
        assertThrows(ExistingUsageException.class, () -> foo.delete(CodePathOption.CHECK_USAGES));
        assertTrue(foo.exist());
        // Refused before any change, so no event is published.
        assertTrue(events.isEmpty());
    }

    @Test
    public void deleteDropsTheReferencesAndTheFile() throws Exception {
        // A delete with no options still removes the references from both lists as well as the
        // file.
        foo.delete();

        assertEquals(emptyList(), startUp(workspace, "a"));
        assertEquals(emptyList(), startUp(workspace, "b"));
        assertFalse(foo.exist());
        assertEquals(asList("DELETE " + foo), events());
    }

    private List<String> events() {
        // "ACTION path" strings, using each path's toString.
        return events.stream().map(e -> e.getAction() + " " + e.getPath()).collect(Collectors.toList());
    }

    private static InputStream text(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
