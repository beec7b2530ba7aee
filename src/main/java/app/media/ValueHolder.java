/*
 * Mutable serializable box for a single int, held in a public field.
 */
package app.media;

import java.io.Serializable;

public final class ValueHolder implements Serializable
{
    public int value;
}
