/*
 * Plain value holder for one ring chart arc; both fields are final and are set only by the
 * constructor.
 */
package indicator;

/**
 * One coloured arc of a ring chart: its colour and how many degrees it takes.
 */
public final class ArcSegment {
    public final int color;
    public final float sweepAngle;

    public ArcSegment(int color, float sweepAngle) {
        this.color = color;
        this.sweepAngle = sweepAngle;
    }
}
