/*
 * Extends AppCompatTextView so that a text appearance can also set the line height. After the base
 * method applies the style, and if FolderNames.getBooleanAttr reports
 * textAppearanceLineHeightEnabled as true (true is passed as its default), the style is read
 * through Styleable.textAppearance. The first non-negative line height found is applied, and -1
 * marks a missing value.
 */
package widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import jp.co.fenrovex.ic.ctp.R;

import styles.Styleable;

import themes.FolderNames;

import typedarrays.TypedArrayUtils;

public final class LineHeightTextView extends AppCompatTextView
{
  public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void setTextAppearance(Context context, int styleRef)
  {
    super.setTextAppearance(context, styleRef);
    if (FolderNames.getBooleanAttr(
        context, R.attr.textAppearanceLineHeightEnabled, true)) {
      TypedArray tmpa = context.getTheme().obtainStyledAttributes(
          styleRef, Styleable.textAppearance);
      int lineHeight = -1;
      // Index 2 is tried first; index 4 is read only when index 2 gave a negative value.
      int[] tmpIx = { 2, 4 };
      for (int i = 0; i < tmpIx.length && lineHeight < 0; i++) {
        lineHeight = TypedArrayUtils.getLineHeightOrDefault(
            getContext(), tmpa, tmpIx[i], -1);
      }
      // The TypedArray is recycled before use of the value, because it is not needed past this
      // point.
      tmpa.recycle();
      // When neither index gives a value, the current line height is kept.
      if (lineHeight >= 0) {
        setLineHeight(lineHeight);
      }
    }
  }
}
