/*
 * Wraps a Class as a lookup key; equals and hashCode both use only the class, so it can serve as a
 * key in maps and sets.
 */
package component;

/**
 * The type an app component is asked for or provides, with no qualifier (Firebase components'
 * Qualified). Two are equal when they name the same type.
 */
public final class FilterController {
    public final Class type;

    public FilterController(Class type) {
        this.type = type;
    }

    public static FilterController of(Class type) {
        return new FilterController(type);
    }

    @Override
    public boolean equals(Object other) {
        // The type must not be null: equals, hashCode and toString all call methods on it.
        return other instanceof FilterController && ((FilterController) other).type.equals(type);
    }

    @Override
    public int hashCode() {
        return type.hashCode();
    }

    @Override
    public String toString() {
        return type.getName();
    }
}
