/*
 * Builds a row of crop aspect-ratio buttons from a layout, marks the button that matches the
 * stored crop mode, and when a mode is chosen saves it and pushes it into an image edit view. The
 * constructor inflates the layout, looks up each button, icon and label, gives each button an
 * AspectClickListener with its button number, and shows the mode read from AppSettings.
 * applySelection writes the mode to preferences, redraws this list through updateSelection, and,
 * once a listener is set, applies the mode to the edit view and redraws both of that view's lists.
 * updateSelection sets the shared portrait flag before updateLabel reads it, so that order must
 * hold.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.lifecycle.c_2;

import com.isseiaoki.simplecropview.CropImageView.CropMode;

import jp.co.fenrovex.ic.ctp.R;

import app.camera.AppSettings;

import app.gallery.AspectClickListener;
import app.gallery.AspectSelectedListener;
import app.gallery.DelayedHideTask;
import app.gallery.ImageEditView;

public class MIXImageEditAspectListView extends FrameLayout {
    /**
     * Sets whether the 3:4, 9:16 and 2:3 labels and icons show their portrait or landscape form;
     * only updateSelection changes it, and a mode with no orientation leaves it as it was.
     */
    public boolean portrait = false;
    /**
     * Stays null until setOnAspectSelectedListener is called; while it is null, applySelection
     * only saves the mode and redraws this list.
     */
    public AspectSelectedListener aspectListener;

    // ボタン参照
    public final ImageButton switchRatioButton;
    public final View originalButton;
    public final View freeButton;
    public final View aspect11Button;
    public final View aspect34Button;
    public final View aspect916Button;
    public final View aspect23Button;

    // アイコンとテキストの参照
    public final ImageView icon34;
    public final ImageView icon916;
    public final ImageView icon23;
    public final TextView text34;
    public final TextView text916;
    public final TextView text23;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param attrs   属性セット
     */
    public MIXImageEditAspectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be attached to this view first, because every findViewById below
        // searches it.
        LayoutInflater.from(context).inflate(R.layout.view_image_edit_aspect_list, this, true);

        switchRatioButton = findViewById(R.id.image_edit_aspect_switch_ratio_button);
        originalButton = findViewById(R.id.image_edit_aspect_original_button);
        freeButton = findViewById(R.id.image_edit_aspect_free_button);
        aspect11Button = findViewById(R.id.image_edit_aspect_1_1_button);
        aspect34Button = findViewById(R.id.image_edit_aspect_3_4_button);
        aspect916Button = findViewById(R.id.image_edit_aspect_9_16_button);
        aspect23Button = findViewById(R.id.image_edit_aspect_2_3_button);

        // アイコンとテキストの参照を取得
        icon34 = findViewById(R.id.image_edit_aspect_3_4_icon);
        icon916 = findViewById(R.id.image_edit_aspect_9_16_icon);
        icon23 = findViewById(R.id.image_edit_aspect_2_3_icon);
        text34 = findViewById(R.id.image_edit_aspect_3_4_text);
        text916 = findViewById(R.id.image_edit_aspect_9_16_text);
        text23 = findViewById(R.id.image_edit_aspect_2_3_text);

        // ボタンにクリックリスナを設定（第2引数はボタンの番号）
        if (switchRatioButton != null) switchRatioButton.setOnClickListener(new AspectClickListener(this, 0));
        if (originalButton != null) originalButton.setOnClickListener(new AspectClickListener(this, 1));
        if (freeButton != null) freeButton.setOnClickListener(new AspectClickListener(this, 2));
        if (aspect11Button != null) aspect11Button.setOnClickListener(new AspectClickListener(this, 3));
        if (aspect34Button != null) aspect34Button.setOnClickListener(new AspectClickListener(this, 4));
        if (aspect916Button != null) aspect916Button.setOnClickListener(new AspectClickListener(this, 5));
        if (aspect23Button != null) aspect23Button.setOnClickListener(new AspectClickListener(this, 6));

        // 初期状態設定
        updateSelection(AppSettings.INSTANCE.getImageCropAspectMode());
    }

    /**
     * ボタンの選択状態を更新する
     * @param view 対象のボタンビュー
     * @param activated 選択状態かどうか
     */
    public static void updateButtonActivation(View view, boolean activated) {
        // Both selected and activated get the same value, and a missing view is ignored.
        if (view == null) return;
        view.setSelected(activated);
        view.setActivated(activated);
    }

    /**
     * アスペクト比設定を更新し、表示を変更する
     * @param mode アスペクト比設定モード
     */
    public final void applySelection(final int mode) {
        // 設定を保存
        AppSettings settings = AppSettings.INSTANCE;
        SharedPreferences.Editor editor = settings.editor;
        // With no editor the mode is not saved, but the display and the edit view are still
        // updated.
        if (editor != null) {
            editor.putInt("IMAGE_CROP_ASPECT_MODE", mode);
            settings.editor.commit();
        }
        // 表示を更新
        updateSelection(mode);
        // リスナの持つ編集画面に反映
        AspectSelectedListener listener = aspectListener;
        if (listener != null) {
            // The listener is cast to c_2 and its target to ImageEditView; any other listener type
            // fails here with a ClassCastException.
            ImageEditView editView = (ImageEditView) ((c_2) listener).target;
            CropMode aspectRatio = editView.applyAspectMode(mode);
            // The crop keeps a fixed ratio for every mode except those that map to FREE or
            // FIT_IMAGE.
            editView.keepAspectRatio = aspectRatio != CropMode.FREE && aspectRatio != CropMode.FIT_IMAGE;
            DelayedHideTask task = editView.progressCloser;
            View previewView = editView.cropImageView;
            // Removing any pending task before posting it again leaves a single run after rapid
            // taps, 100 ms after the last one, while the rotate overlay is hidden at once.
            if (previewView != null) {
                // 一旦非表示にし、少し遅れて再処理する
                previewView.removeCallbacks(task);
                editView.rotateOverlay.setVisibility(View.INVISIBLE);
                editView.cropImageView.postDelayed(task, 100L);
            }
            editView.updateAspectText(mode, aspectRatio);
            // Both lists are redrawn, so the portrait and landscape lists show the same choice
            // whichever one was tapped.
            editView.aspectListPortrait.updateSelection(mode);
            editView.aspectListLandscape.updateSelection(mode);
        }
    }

    /**
     * アスペクト比設定に応じてボタンの選択状態を更新する
     * @param mode アスペクト比設定モード
     */
    public final void updateSelection(final int mode) {
        // 縦／横の更新
        switch (mode) {
            // Example: mode 5 sets portrait, so the labels read 3:4, 9:16 and 2:3 and the 9:16
            // button is selected; mode 4 gives 4:3, 16:9 and 3:2 with that same button selected.
            case 2:
            case 5:
            case 101:
                // 縦
                portrait = true;
                break;
            case 1:
            case 4:
            case 100:
                // 横
                portrait = false;
                break;
            // Modes 0, 3 and 6, and any other value, keep the previous orientation, so the labels
            // stay as last shown.
            default:
                break;
        }

        // 文言更新
        updateLabel();

        // 各ボタンの選択状態を更新
        updateButtonActivation(originalButton, (mode == 0));
        // Each mode tested here selects exactly one button; any other value leaves every button
        // unselected.
        updateButtonActivation(freeButton, (mode == 6));
        updateButtonActivation(aspect11Button, (mode == 3));
        updateButtonActivation(aspect34Button, (mode == 1) || (mode == 2));
        updateButtonActivation(aspect916Button, (mode == 4) || (mode == 5));
        updateButtonActivation(aspect23Button, (mode == 100) || (mode == 101));
    }

    /**
     * 現在のアスペクト比設定に応じてアイコンリソースとテキストラベルを更新する
     */
    public final void updateLabel() {
        // ラベル更新
        if (text34 != null) {
            // Each label and icon is skipped on its own when its view is missing.
            text34.setText(portrait ? "3:4" : "4:3");
        }

        if (text916 != null) {
            text916.setText(portrait ? "9:16" : "16:9");
        }

        if (text23 != null) {
            text23.setText(portrait ? "2:3" : "3:2");
        }

        // 各アイコンの更新
        if (icon34 != null) {
            icon34.setImageResource(portrait ? R.drawable.trim_3_4 : R.drawable.trim_4_3);
        }

        if (icon916 != null) {
            icon916.setImageResource(portrait ? R.drawable.trim_9_16 : R.drawable.trim_16_9);
        }

        if (icon23 != null) {
            icon23.setImageResource(portrait ? R.drawable.trim_2_3 : R.drawable.trim_3_2);
        }

        // 切替ボタンの切替
        if (switchRatioButton != null) {
            // The switch button's image also follows the current orientation, so it is refreshed
            // together with the labels.
            switchRatioButton.setImageResource(portrait ? R.drawable.trim_to_portrait : R.drawable.trim_to_landscape);
        }
    }

    /**
     * アスペクト比選択リスナを設定する
     * @param selectedListener リスナ
     */
    public void setOnAspectSelectedListener(AspectSelectedListener selectedListener) {
        // Replaces any earlier listener; passing null turns off the edit view updates in
        // applySelection.
        aspectListener = selectedListener;
    }
}
