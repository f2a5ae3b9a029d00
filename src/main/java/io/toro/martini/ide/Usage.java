/*
 * Records a reference either as one place (a location with a Range and no children) or as a group
 * (a location with child usages and a null range). The two create methods keep these cases apart.
 * Equality compares type, location, range and children, so a set of usages drops exact duplicates.
 */
package io.toro.martini.ide;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A reference: one place in a location, or a group of usages under a location.
 */
public final class Usage {

    private final Class<?> type;
    private final String location;
    @Nullable
    private final Range range;
    private final Set<Usage> usages;

    private Usage(Class<?> type, String location, @Nullable Range range, Set<Usage> usages) {
        this.type = Objects.requireNonNull(type, "type is null");
        this.location = Objects.requireNonNull(location, "location is null");
        this.range = range;
        this.usages = usages;
    }

    public static Usage create(Class<?> type, String location, Range range) {
        // A single place always gets the empty set as children, so usages() is never null.
        return new Usage(type, location, Objects.requireNonNull(range, "range is null"), Collections.emptySet());
    }

    public static Usage create(Class<?> type, String location, Set<Usage> usages) {
        // The group keeps a read-only view of the given set, so later changes the caller makes to
        // that set still show through.
        return new Usage(type, location, null, Collections.unmodifiableSet(usages));
    }

    public String location() {
        return location;
    }

    /**
     * Null for a group.
     */
    @Nullable
    public Range range() {
        return range;
    }

    /**
     * Empty for one place.
     */
    public Set<Usage> usages() {
        return usages;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Usage that = (Usage) o;
        return type.equals(that.type) && location.equals(that.location)
                && Objects.equals(range, that.range) && usages.equals(that.usages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, location, range, usages);
    }
}
