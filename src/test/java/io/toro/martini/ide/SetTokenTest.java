/*
 * Checks that SetToken.flattenToken opens nested set tokens in place, keeps the insertion order of
 * the LinkedHashSets, and gives an empty collection for null.
 */
package io.toro.martini.ide;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class SetTokenTest {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void flattenKeepsOrderAndOpensNestedSets() {
        Token<String> a = ValueToken.of("a");
        Token<String> b = ValueToken.of("b");
        Token<String> c = ValueToken.of("c");
        // Raw type, because the outer set mixes a plain token with a SetToken.
        Token nested = new SetToken(new LinkedHashSet<>(asList(a, new SetToken(new LinkedHashSet<>(asList(b, c))))));

        // a, then the nested set {b, c}, flattens to [a, b, c].
        assertEquals(asList(a, b, c), asList(SetToken.flattenToken(nested).toArray()));
        assertTrue(SetToken.flattenToken(null).isEmpty());
    }
}
