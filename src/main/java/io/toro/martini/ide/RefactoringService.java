package io.toro.martini.ide;

import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

/**
 * Finds, replaces and deletes the references to a token.
 */
public interface RefactoringService extends AutoCloseable {

    Set<Usage> find(Token<?> token);

    /**
     * The callback receives what was changed.
     */
    <T> void replace(Token<T> from, @Nullable Token<T> to, Consumer<Object> callback);

    default <T> void replace(Token<T> from, @Nullable Token<T> to) {
        // This form drops what was changed; use the three-argument form to see it.
        replace(from, to, changed -> { });
    }

    <T> void delete(Token<T> token);

    default void index() {
        // nothing to index
    }

    /**
     * Services holding no resources need not override this; closing does nothing.
     */
    @Override
    default void close() throws Exception {
        // nothing to release
    }
}
