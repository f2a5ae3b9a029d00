/*
 * Runs the workspace end to end in a temporary folder. It starts core and shop, which depends on
 * core, and both list the Greeter service. It writes the code file, moves it with REFACTOR_USAGES,
 * and prints both startup lists before and after the move. Then it tries a checked delete of the
 * moved file. The publisher prints each file event as its action and its package-relative path.
 */
package io.toro.martini.example;

import io.toro.martini.ipackage.DefaultPackageConfig;
import io.toro.martini.ipackage.PackageConfig;
import io.toro.martini.ipackage.PackageDependency;
import io.toro.martini.ipackage.fs.CodePath;
import io.toro.martini.ipackage.fs.CodePathOption;
import io.toro.martini.ipackage.fs.ExistingUsageException;
import io.toro.martini.ipackage.fs.PackagePath;
import io.toro.martini.ipackage.fs.PackageWorkspace;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * The README example: two packages, a code file moved with its references rewritten, then a
 * delete refused while the file is still referenced.
 */
public final class Example {

    public static void main(String[] args) throws Exception {
        PackageWorkspace workspace = new PackageWorkspace(Files.createTempDirectory("packages"), event -> {
            PackagePath path = event.getPath();
            System.out.println("event " + event.getAction() + " " + path.getPackageName() + "/"
                    + path.getRelativePath().orElse(""));
        });
        workspace.start(new DefaultPackageConfig("core", Arrays.asList("util.Greeter"),
                Collections.emptyList(), Collections.emptySet()));
        // shop's entry has a "gloop:" prefix; a rename keeps that prefix, and shop's dependency on
        // core lets core's refactoring reach shop's list.
        workspace.start(new DefaultPackageConfig("shop", Arrays.asList("gloop:util.Greeter"),
                Collections.emptyList(), Collections.singleton(new PackageDependency("core"))));

        CodePath greeter = workspace.codePath("core", "util", "Greeter.gloop");
        greeter.write(new ByteArrayInputStream("say hello".getBytes(StandardCharsets.UTF_8)));
        // The destination folder is made before the move.
        workspace.codePath("core", "greetings").createAsDirectory();
        printStartupLists(workspace, "before the move");

        CodePath moved = workspace.codePath("core", "greetings", "Greeter.gloop");
        // Rewrites util.Greeter to greetings.Greeter in core's list and in shop's list, which
        // keeps its prefix.
        greeter.moveTo(moved, CodePathOption.REFACTOR_USAGES);
        printStartupLists(workspace, "after the move");

        try {
            // Both lists still name the moved file, so the checked delete is expected to throw and
            // leave the file in place.
            moved.delete(CodePathOption.CHECK_USAGES);
        } catch (ExistingUsageException e) {
            System.out.println("delete refused: " + e.getMessage());
        }
        // The IDE components keep their index threads.
        System.exit(0);
    }

    private static void printStartupLists(PackageWorkspace workspace, String when) {
        for (String name : Arrays.asList("core", "shop")) {
            // get() throws if the package is not started.
            PackageConfig config = workspace.getPackage(name).get().getInfo().getConfig();
            System.out.println(name + " startup services " + when + ": " + config.getStartUpServices());
        }
    }
}
