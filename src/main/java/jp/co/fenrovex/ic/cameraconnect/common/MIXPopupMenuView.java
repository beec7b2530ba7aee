/*
 * Menu view with five buttons from its layout. setItems binds each SettingHolder's label and
 * payload, used as the click listener, to the buttons in order. Any buttons left over are hidden.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.SettingHolder;

public class MIXPopupMenuView extends LinearLayout {
    public final ArrayList<Button> buttonArrayList;

    public MIXPopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.common_popup_menu_view, this, true);

        buttonArrayList = new ArrayList<>();
        buttonArrayList.add(findViewById(R.id.common_bottom_menu_view_button1));
        buttonArrayList.add(findViewById(R.id.common_bottom_menu_view_button2));
        buttonArrayList.add(findViewById(R.id.common_bottom_menu_view_button3));
        buttonArrayList.add(findViewById(R.id.common_bottom_menu_view_button4));
        buttonArrayList.add(findViewById(R.id.common_bottom_menu_view_button5));
    }

    public final void setItems(ArrayList<SettingHolder> arrayList) {
        // A list with more than five entries is ignored entirely, and the buttons keep their
        // previous state. An empty list hides all five.
        if (arrayList.size() <= buttonArrayList.size()) {
            // Hiding every button first clears items from an earlier call. For example, after five
            // items, a call with three leaves buttons 1–3 visible and buttons 4–5 gone.
            for (Button b : buttonArrayList) {
                b.setVisibility(GONE);
            }
            for (int i = 0; i < arrayList.size() ; i++) {
                buttonArrayList.get(i).setText(arrayList.get(i).label);
                buttonArrayList.get(i).setOnClickListener(arrayList.get(i).payload);
                buttonArrayList.get(i).setVisibility(VISIBLE);
            }
        }
    }
}
