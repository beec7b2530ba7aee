/*
 * Reports edge positions for a CarouselLayoutManager in one of two modes: mode 0, or any other
 * value, which takes the default branches. Each edge method returns either a fixed 0 or a value
 * read from the layout manager at call time, so the results follow the manager's current state.
 */
package app.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselExtentSource extends ImportStateRunnable
{
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    public CarouselExtentSource(CarouselLayoutManager layoutManager, int mode)
    {
        // Mode 1 passes 0 to the superclass and every other mode passes 1, so mode 0 and mode 2
        // give the same superclass value.
        super(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int bottomEdge()
    {
        switch (mode) {
            case 0:
                return layoutManager.o;
            default:
                return layoutManager.o - layoutManager.H();
        }
    }

    @Override
    public final int leftEdge()
    {
        switch (mode) {
            case 0:
                return layoutManager.I();
            default:
                return 0;
        }
    }

    @Override
    public final int rightEdge()
    {
        switch (mode) {
            case 0:
                // For example, n = 1080 and J() = 48 give 1032.
                return layoutManager.n - layoutManager.J();
            default:
                return layoutManager.n;
        }
    }

    @Override
    public final int startEdge()
    {
        switch (mode) {
            case 0:
                return 0;
            default:
                CarouselLayoutManager l = layoutManager;
                return l.H0() ? l.n : 0;
        }
    }

    @Override
    public final int topEdge()
    {
        switch (mode) {
            case 0:
                return 0;
            default:
                return layoutManager.K();
        }
    }
}
