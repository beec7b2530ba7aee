/*
 * Holds a fixed nine-float array, all zero at creation. The reference is final, but its values can
 * change in place.
 */
package solver;

/**
 * ConstraintLayout's solver variable as the merged goal-row code reads it: its strength vector of
 * nine values, printed by app.database.LogFileWriter's toString (kind 2).
 */
public final class ColorMatrix {
    public final float[] values = new float[9];
}
