/*
 * Checks that a checked delete of a Groovy file ignores a usage that sits in the file itself and
 * names its own class, but is refused for a usage from another file or of another class. The added
 * service returns the reported field for path tokens and nothing otherwise, so each test sets that
 * field to control what the check sees.
 */
package io.toro.martini.ipackage.fs;

import static io.toro.martini.ipackage.TestPackages.config;
import static java.util.Collections.emptyList;
import static java.util.Collections.emptySet;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import io.toro.martini.ide.Line;
import io.toro.martini.ide.PathToken;
import io.toro.martini.ide.Range;
import io.toro.martini.ide.RefactoringService;
import io.toro.martini.ide.Token;
import io.toro.martini.ide.Usage;

import java.io.ByteArrayInputStream;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GroovySelfReferenceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Empty until a test sets it, so nothing blocks a delete by default.
     */
    private Set<Usage> reported = emptySet();
    private CodePath foo;

    @Before
    public void startAPackageWhoseUsagesTheTestReports() throws Exception {
        PackageWorkspace workspace = new PackageWorkspace(folder.getRoot().toPath(), event -> { });
        workspace.addFactory(thePackage -> new RefactoringService() {
            @Override
            public Set<Usage> find(Token<?> token) {
                return token instanceof PathToken ? reported : emptySet();
            }

            @Override
            public <T> void replace(Token<T> from, Token<T> to, Consumer<Object> callback) {
            }

            @Override
            public <T> void delete(Token<T> token) {
            }
        });
        workspace.start(config("a", emptyList(), emptyList()));
        foo = workspace.codePath("a", "x", "Foo.groovy");
        foo.write(new ByteArrayInputStream(new byte[0]));
    }

    @Test
    public void aUsageOnlyInTheFileItselfDoesNotBlockACheckedDelete() throws Exception {
        // A usage in x/Foo.groovy at Foo.run: its own file and its own class.
        reported = usageIn("x/Foo.groovy", "Foo.run");
        foo.delete(CodePathOption.CHECK_USAGES);
        assertFalse(foo.exist());
    }

    @Test
    public void aUsageFromAnotherFileOrOfAnotherClassBlocksACheckedDelete() {
        // First a usage from Bar.groovy of Foo, then one in Foo.groovy of FooBar; a class name
        // that only starts with Foo still counts as another class.
        for (Set<Usage> usages : new Set[] {usageIn("x/Bar.groovy", "Foo.run"), usageIn("x/Foo.groovy", "FooBar.run")}) {
            reported = usages;
            assertThrows(ExistingUsageException.class, () -> foo.delete(CodePathOption.CHECK_USAGES));
            assertTrue(foo.exist());
        }
    }

    private static Set<Usage> usageIn(String file, String location) {
        Usage place = Usage.create(Line.class, location, Range.create(1, 0, location.length()));
        return singleton(Usage.create(Line.class, file, singleton(place)));
    }
}
