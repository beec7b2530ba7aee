package auth;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 생성자만 제공하는 {@link LinearLayout} 확장.
 */
public final class CustomLinearLayout extends LinearLayout
{
    /** 컨텍스트만을 이용해서 레이아웃을 생성한다. */
    public CustomLinearLayout(Context context) {
        // Only the context and the three-argument constructors exist, so inflation that needs the
        // two-argument form is not supported.
        super(context);
    }

    /**
     * 어트리뷰트·기본 스타일까지 포함한 생성.
     * @param context       안드로이드 컨텍스트
     * @param attrs         XML 속성 셋
     * @param defStyleAttr  기본 스타일 속성
     */
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
