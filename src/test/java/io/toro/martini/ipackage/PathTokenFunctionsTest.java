/*
 * Checks three path-based pieces. The namespace function turns a code path into a dotted name. The
 * directory function collects the namespace tokens of every file below a folder, and gives the
 * fallback for a folder with no files. The namespace handler rewrites a service entry when its
 * folder moves.
 */
package io.toro.martini.ipackage;

import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;

import io.toro.martini.ide.SetToken;
import io.toro.martini.ide.Token;
import io.toro.martini.ide.ValueToken;
import io.toro.martini.ipackage.fs.CodePath;
import io.toro.martini.ipackage.fs.PackageWorkspace;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathTokenFunctionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final NamespacePackagePathTokenFunction namespaces = new NamespacePackagePathTokenFunction();
    /**
     * The fallback token is used only for a folder with no files below it.
     */
    private final DirectoryPackagePathTokenFunction<String> files =
            new DirectoryPackagePathTokenFunction<>(namespaces, path -> ValueToken.of("fallback"));

    @Test
    public void namespacesAndTheTokensOfAFolder() throws Exception {
        PackageWorkspace workspace = new PackageWorkspace(folder.getRoot().toPath(), event -> { });
        // code/a/b/Foo.gloop gives a.b.Foo: folders become dotted parts and the extension is
        // dropped. The file does not have to exist.
        assertEquals("a.b.Foo", namespaces.apply(workspace.codePath("p", "a", "b", "Foo.gloop")).value());

        for (CodePath file : asList(workspace.codePath("p", "a", "B.gloop"), workspace.codePath("p", "a", "c", "D.gloop"))) {
            file.write(new ByteArrayInputStream(new byte[0]));
        }
        // Files in subfolders count too: a/c/D.gloop gives a.c.D.
        assertEquals(new HashSet<>(asList(ValueToken.of("a.B"), ValueToken.of("a.c.D"))),
                tokensOf(workspace.codePath("p", "a")));
        // Empty folder e gives only the fallback.
        assertEquals(singleton(ValueToken.of("fallback")),
                tokensOf(workspace.codePath("p", "e").createAsDirectory()));
    }

    @Test
    public void aServiceFollowsItsFolder() {
        PackageWorkspace workspace = new PackageWorkspace(folder.getRoot().toPath(), event -> { });
        PackagePathNamespaceHandler handler = new PackagePathNamespaceHandler(namespaces);

        // Moving folder a to z turns "gloop:a.B" into "gloop:z.B", keeping the prefix.
        assertEquals(Optional.of("gloop:z.B"), handler.update("gloop:a.B",
                files.apply(workspace.codePath("p", "a")), files.apply(workspace.codePath("p", "z"))));
        // Only the part before the slash is rewritten: "a.B/other.C" becomes "z.B/other.C".
        assertEquals(Optional.of("z.B/other.C"), handler.update("a.B/other.C",
                files.apply(workspace.codePath("p", "a")), files.apply(workspace.codePath("p", "z"))));
        // Plain value tokens are not folder tokens, so the handler reports no change.
        assertEquals(Optional.empty(), handler.update("a.B", ValueToken.of("a"), ValueToken.of("z")));
    }

    private Set<?> tokensOf(CodePath path) {
        // The directory function gives one set token, which flatten opens into its members.
        Token<Set<Token<String>>> token = files.apply(path);
        return SetToken.flattenToken(token);
    }
}
