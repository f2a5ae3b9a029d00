/*
 * Tests the service-list refactoring service of one in-memory package. The save consumer records
 * every config it gets and swaps current, and the package's supplier reads current, so each call
 * sees the last save. The saved count shows whether an operation saved at all.
 */
package io.toro.martini.ipackage;

import static io.toro.martini.ipackage.TestPackages.config;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.toro.martini.ide.Range;
import io.toro.martini.ide.Usage;
import io.toro.martini.ide.ValueToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class PackageServiceRefactoringServiceTest {

    /**
     * Every config passed to save, in order.
     */
    private final List<PackageConfig> saved = new ArrayList<>();
    private PackageConfig current;

    private PackageServiceRefactoringService service(List<String> startUp, List<String> shutdown) {
        current = config("p", startUp, shutdown);
        MartiniPackage thePackage = new MartiniPackage("p", () -> current);
        // The save consumer given to the service.
        return new PackageServiceRefactoringService(thePackage, config -> {
            saved.add(config);
            current = config;
        }, new PackagePathNamespaceHandler(new NamespacePackagePathTokenFunction()));
    }

    @Test
    public void findGivesOneBasedPositionsTaggedByList() {
        PackageServiceRefactoringService service = service(asList("a.Other", "a.Svc"), asList("a.Svc"));

        // a.Svc is second in the startup list and first in the shutdown list; positions count from
        // 1.
        assertEquals(new HashSet<>(asList(
                        Usage.create(PackageServiceToken.class, "startup_service", Range.create(2, -1, -1)),
                        Usage.create(PackageServiceToken.class, "shutdown_service", Range.create(1, -1, -1)))),
                service.find(PackageServiceToken.of("a.Svc")));
        // A plain ValueToken with the same text matches nothing; only a PackageServiceToken does.
        assertTrue(service.find(ValueToken.of("a.Svc")).isEmpty());
    }

    @Test
    public void renameKeepsTheTypePrefixAndSavesOnlyWhenSomethingChanged() {
        PackageServiceRefactoringService service = service(asList("gloop:a.Svc", "a.Other"), asList("a.Svc"));
        List<Object> changed = new ArrayList<>();

        // "gloop:a.Svc" becomes "gloop:b.Svc" and "a.Other" stays. The callback gets exactly the
        // saved configs.
        service.replace(PackageServiceToken.of("a.Svc"), PackageServiceToken.of("b.Svc"), changed::add);
        assertEquals(asList("gloop:b.Svc", "a.Other"), current.getStartUpServices());
        assertEquals(asList("b.Svc"), current.getShutdownServices());
        assertEquals(saved, changed);

        // Nothing matches, so nothing is saved. saved staying at 1 also shows that the first
        // rename saved once, even though both lists changed.
        service.replace(PackageServiceToken.of("a.Missing"), PackageServiceToken.of("b.Missing"), changed::add);
        assertEquals(1, saved.size());
    }

    @Test
    public void deleteDropsEveryEqualEntryAndSavesOnlyWhenSomethingChanged() {
        PackageServiceRefactoringService service = service(asList("a.Svc", "a.Other", "a.Svc"), asList("a.Svc"));

        // Both equal startup entries go; the remaining entry keeps its place.
        service.delete(PackageServiceToken.of("a.Svc"));
        assertEquals(asList("a.Other"), current.getStartUpServices());
        assertEquals(emptyList(), current.getShutdownServices());

        // The second delete finds nothing, so there is still only one save.
        service.delete(PackageServiceToken.of("a.Svc"));
        assertEquals(1, saved.size());
    }
}
