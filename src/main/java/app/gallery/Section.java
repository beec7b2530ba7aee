/*
 * Holds only a mutable title, which any code may set, including to null.
 */
package app.gallery;

/**
 * A titled section of an image list.
 */
public final class Section {
    public String title;
}
