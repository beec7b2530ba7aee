/*
 * Describes one dependency as a type key with two int flags; required() builds the common case of
 * a required dependency handed in directly.
 */
package component;

/**
 * A dependency of an app component (Firebase components' Dependency): the type it needs, whether
 * it must be there (1 required) and how it is handed in (0 directly).
 */
public final class CategoryList {
    public final FilterController type;
    public final int required;
    public final int injection;

    public CategoryList(FilterController type, int required, int injection) {
        this.type = type;
        this.required = required;
        this.injection = injection;
    }

    public static CategoryList required(Class type) {
        // Wraps the class in FilterController, so two dependencies on the same class compare equal
        // by their type.
        return new CategoryList(FilterController.of(type), 1, 0);
    }
}
