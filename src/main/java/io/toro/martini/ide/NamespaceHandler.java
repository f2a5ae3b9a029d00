package io.toro.martini.ide;

import java.util.Optional;

/**
 * Works out what a value becomes when the namespace it lives in moves from one key to another.
 */
@FunctionalInterface
public interface NamespaceHandler<K, V> {

    /**
     * Empty when the move does not concern the value.
     */
    Optional<V> update(V value, K from, K to);
}
