/*
 * Builds a ScaleView with no attributes and checks its geometry and lookup: 451 marks 8 px apart
 * for values -225 to 225, a scroll value mapped to its mark's offset from the start of the scale,
 * and -1 once the value list no longer matches the marks.
 */
package app.gallery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: the rotation scale puts a mark every line margin from -225 to 225 and finds a value's mark. */
@RunWith(RobolectricTestRunner.class)
public class ScaleViewTest {

    @Test
    public void aValueScrollsToItsMarkOrToTheNearestOne() {
        ScaleView scale = new ScaleView(RuntimeEnvironment.getApplication(), null);
        scale.buildScale();
        // No attributes: 8 px between marks, 451 marks.
        assertEquals(450 * 8, scale.getScaleAreaLength(), 0f);
        // The side margin counts at both ends: 3600 + 2 * 100 = 3800.
        scale.setSideMargin(100f);
        assertEquals(450 * 8 + 200, scale.getDesiredLength(), 0f);

        // Value 0 is the middle mark, 225 steps of 8 px from the start: 1800.
        scale.setScrollValue(0);
        assertEquals(225 * 8, scale.getValuePosition());
        scale.setScrollValue(-225);
        assertEquals(0, scale.getValuePosition());
        // Past the end of the scale the last mark is the nearest.
        assertEquals(450 * 8, scale.getValueForLabel(999));
        // Marks and labels out of step: no position.
        scale.scaleValues.remove(0);
        assertEquals(-1, scale.getValuePosition());
    }
}
