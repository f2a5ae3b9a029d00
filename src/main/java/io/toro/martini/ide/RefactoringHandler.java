package io.toro.martini.ide;

import java.util.Optional;
import java.util.Set;

/**
 * Finds and replaces a needle in one kind of haystack.
 */
public interface RefactoringHandler<N, H, R> {

    /**
     * N is what is sought, H is where it is sought, and R is the replaced result.
     */
    Set<Usage> find(N needle, H haystack);

    /**
     * Empty when nothing was replaced.
     */
    Optional<R> replace(N needle, N newNeedle, H haystack);
}
