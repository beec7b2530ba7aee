/*
 * Animates one entry of a CategoryList's springCornerSizes array, chosen by the index given at
 * construction. Reading yields 0 when the array is absent. Writing stores the value, passes the
 * new corner size on to the attached button and invalidates the drawable.
 */
package app.iptc;

import androidx.camera.lifecycle.c_2;

import com.google.android.material.button.MaterialButton;

import util.TypedArrayUtils;

public final class IndexedFloatProperty extends TypedArrayUtils {
    public final int index;

    public IndexedFloatProperty(int i) {
        index = i;
    }

    @Override
    public final float getValue(Object obj) {
        float[] values = ((CategoryList) obj).springCornerSizes;
        return values != null ? values[index] : 0f;
    }

    @Override
    public final void setValue(Object obj, float f) {
        CategoryList category = (CategoryList) obj;
        float[] values = category.springCornerSizes;
        if (values == null || values[index] == f) {
            return;
        }
        values[index] = f;
        c_2 listener = category.cornerSizeListener;
        if (listener != null) {
            float g = category.getCornerSize();
            MaterialButton materialButton = (MaterialButton) listener.r;
            // The button value is 11% of the corner size, truncated, e.g. 40 gives 4.4 and so 4;
            // it is only pushed when it changes.
            int newSize = (int) (g * 0.11f);
            if (materialButton.z0 != newSize) {
                materialButton.z0 = newSize;
                materialButton.j();
                materialButton.invalidate();
            }
        }
        category.invalidateSelf();
    }
}
