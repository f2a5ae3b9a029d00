/*
 * Fans each refactoring call out to the added services, in the order they were added, so one
 * composite can stand for several. find gathers every service's results into an insertion-ordered
 * set, where a usage equal to one already found is dropped. replace, delete, index and close go to
 * each service in turn. The public methods only delegate to protected do-methods, which subclasses
 * can override.
 */
package io.toro.martini.ide;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

/**
 * Runs every added service in the order added and merges the usages they find.
 */
public class CompositeRefactoringService implements RefactoringService {

    private final List<RefactoringService> services = new ArrayList<>();

    public void add(RefactoringService service) {
        // A null service is refused when added rather than failing later, during a call.
        services.add(Objects.requireNonNull(service, "service is null"));
    }

    @Override
    public Set<Usage> find(Token<?> token) {
        return doFind(token);
    }

    @Override
    public <T> void replace(Token<T> from, @Nullable Token<T> to, Consumer<Object> callback) {
        doReplace(from, to, callback);
    }

    @Override
    public <T> void delete(Token<T> token) {
        doDelete(token);
    }

    @Override
    public void index() {
        doIndex();
    }

    @Override
    public void close() throws Exception {
        for (RefactoringService service : services) {
            // An exception from one service ends the loop, so the services after it are not
            // closed.
            service.close();
        }
    }

    protected Set<Usage> doFind(Token<?> token) {
        Set<Usage> usages = new LinkedHashSet<>();
        for (RefactoringService service : services) {
            usages.addAll(service.find(token));
        }
        return usages;
    }

    protected <T> void doReplace(Token<T> from, @Nullable Token<T> to, Consumer<Object> callback) {
        for (RefactoringService service : services) {
            service.replace(from, to, callback);
        }
    }

    protected <T> void doDelete(Token<T> token) {
        for (RefactoringService service : services) {
            service.delete(token);
        }
    }

    protected void doIndex() {
        for (RefactoringService service : services) {
            service.index();
        }
    }
}
