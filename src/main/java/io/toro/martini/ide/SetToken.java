package io.toro.martini.ide;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A token that stands for a set of tokens.
 */
public class SetToken<T> extends ValueToken<Set<Token<T>>> {

    protected SetToken(Set<Token<T>> tokens) {
        super(tokens);
    }

    /**
     * Null gives an empty set, a set token its members with nested set tokens flattened in, any
     * other token itself; order is kept.
     */
    @SuppressWarnings("unchecked")
    public static <T> Set<Token<T>> flattenToken(@Nullable Token<T> token) {
        // Equal tokens collapse, so {a, {b, a}} flattens to [a, b].
        Set<Token<T>> tokens = new LinkedHashSet<>();
        if (token instanceof SetToken) {
            for (Token<?> member : ((SetToken<?>) token).value()) {
                // The cast is unchecked; members are taken to hold the same value type.
                tokens.addAll(flattenToken((Token<T>) member));
            }
        } else if (token != null) {
            tokens.add(token);
        }
        return tokens;
    }

    public static <T> Optional<Token<T>> nextToken(Iterator<Token<T>> tokens) {
        // Gives empty once the iterator is used up, instead of throwing.
        return tokens.hasNext() ? Optional.of(tokens.next()) : Optional.empty();
    }
}
