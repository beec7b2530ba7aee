/*
 * Settings sub-screen that inflates a menu of metadata entries and opens full-screen child screens
 * over the activity's setting_activity_frame. Each show method looks up that frame, does nothing
 * when the lookup gives null, builds the child and adds it at MATCH_PARENT size. Each hide method
 * removes the child from the same frame and nulls the matching field, so the fields record which
 * child is open. Closing comes back through TransferCallbacks or a close listener, and the back
 * button reports to the ImportSettingListener passed in.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.selvivel.SelviVelListView;
import app.dialog.ButtonClickListener;
import app.dialog.IptcDisplayEditingView;
import app.dialog.IptcItemAdapter;
import app.dialog.IptcItemHolder;
import app.dialog.IptcSettingsManager;
import app.dialog.IptcTouchCallback;
import app.metadata.preset.IptcPresetView;
import app.meltefen.mix.ClickListener;

import java.util.ArrayList;

import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.ctp.R;

/**
 * IPTCプリセット・画像情報表示編集・キャプションテンプレート一覧のメニュー項目を表示する画面
 */
public final class MetadataSettingView extends ConstraintLayout{

    /**
     * Supplied by the creator. Here only the back button uses it, by calling onDismiss.
     */
    public final ImportSettingListener callbacks;
    public SelviVelListView registerGuideView = null; // キャプションテンプレート一覧画面
    public IptcDisplayEditingView iptcEditingView = null; // IPTC表示編集画面
    public IptcPresetView progressView = null; // IPTCプリセット画面
    /**
     * Reassigned every time showHelpDialog runs. The close button removes whatever view this field
     * holds at the moment it is clicked.
     */
    public View helpDialogView; // ?ボタンと連動するdialog

    public MetadataSettingView(Context context, ImportSettingListener listener) {
        super(context);
        callbacks = listener;
        LayoutInflater.from(context).inflate(R.layout.register_metadata_selection_view, this);
        // Settingsのトップ画面に戻る
        findViewById(R.id.mix_register_metadata_back).setOnClickListener(v -> callbacks.onDismiss());

        // ?ボタン（IPTC表示編集）
        findViewById(R.id.metadata_setting_iptc_display_editing_information_btn).setOnClickListener(v -> {
            showHelpDialog(context, context.getString(R.string.str_register_metadata_setting_iptc_display_editing_help));
        });
        // ?ボタン（用語集）
        findViewById(R.id.metadata_glossary_information_btn).setOnClickListener(v -> {
            showHelpDialog(context, context.getString(R.string.str_metadata_glossary_help));
        });
        // 語句置換（MIXAppSettingActivity上でのみ表示）
        View welraNexView = findViewById(R.id.mix_iptc_word_replace);
        if (context instanceof MIXAppSettingActivity) {
            // ClickListener kind 8 receives the hosting context, which this branch has just
            // checked to be MIXAppSettingActivity.
            welraNexView.setOnClickListener(new ClickListener(8, context));
        } else {
            welraNexView.setVisibility(View.GONE);
        }
        // 企画メタ・カメラ登録ガイドの文言
        setupPlanningMetaAndCameraRegisterGuide(findViewById(R.id.metadata_planning_meta_camera_register_guide));

        // キャプションテンプレート
        findViewById(R.id.mix_caption_template).setOnClickListener(v -> showRegisterGuideView(this));
        // IPTCプリセット
        findViewById(R.id.mix_iptc_preset).setOnClickListener(v -> showProgressView(this));
        // 画像情報表示編集ボタン
        findViewById(R.id.metadata_setting_iptc_display_editing_button).setOnClickListener(v -> showIptcEditingView(this));
    }

    // 設定ルートレイアウト
    private ViewGroup getSettingRootLayout() {
        Context context = getContext();
        // Gives null for a non-Activity context and also when the activity has no view with that
        // id. Every show method treats null as "do nothing".
        return (context instanceof Activity) ? (ViewGroup) ((Activity) context).findViewById(R.id.setting_activity_frame) : null;
    }
        /* IPTC表示編集画面 */
    // IPTC表示編集画面を表示
    public static void showIptcEditingView(MetadataSettingView view) {
        // ルートレイアウトに追加する
        ViewGroup layout = view.getSettingRootLayout();
        if (null == layout) {
            return;
        }
        IptcSettingsManager.getInstance().populateDefaults();
        Context context = view.getContext();
        IptcDisplayEditingView editingView = new IptcDisplayEditingView(context);
        // These fields start as null and are filled in below as each view or helper is created.
        editingView.iptcItems = null;
        editingView.recyclerView = null;
        editingView.adapter = null;
        editingView.dataSource = null;
        editingView.clearButton = null;
        editingView.exportButton = null;
        // 閉じたときにルートレイアウトから削除する
        editingView.closeListener = () -> hideIptcEditingView(view);
        LayoutInflater.from(editingView.getContext()).inflate(R.layout.iptc_display_editing_view, editingView, true);
        ((TextView) editingView.findViewById(R.id.iptc_display_editing_view_close_btn)).setOnClickListener(new ButtonClickListener(editingView, 0));
        ((Button) editingView.findViewById(R.id.iptc_display_editing_view_save_btn)).setOnClickListener(new ButtonClickListener(editingView, 1));
        editingView.recyclerView = (RecyclerView) editingView.findViewById(R.id.iptc_display_editing_view_recycler_view);
        ArrayList list = editingView.iptcItems = IptcSettingsManager.getInstance().loadItems();
        // Three separate holders, each bound to the same editing view, go to the adapter together
        // with the loaded item list.
        IptcItemHolder firstHolder = new IptcItemHolder(editingView);
        IptcItemHolder secondHolder = new IptcItemHolder(editingView);
        IptcItemHolder thirdHolder = new IptcItemHolder(editingView);
        IptcItemAdapter adapter = editingView.adapter = new IptcItemAdapter(list, firstHolder, secondHolder, thirdHolder);
        editingView.recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(editingView.getContext());
        editingView.recyclerView.setLayoutManager(manager);
        // The ItemTouchHelper driven by IptcTouchCallback adds drag and swipe handling to the
        // list. It is kept in dataSource so hideIptcEditingView can detach it.
        IptcTouchCallback touchCallback = new IptcTouchCallback(editingView);
        (editingView.dataSource = new ItemTouchHelper(touchCallback)).attachToRecyclerView(editingView.recyclerView);
        (editingView.clearButton = (Button) editingView.findViewById(R.id.iptc_display_editing_view_reset_btn)).setOnClickListener(new ButtonClickListener(editingView, 2));
        ((Button) editingView.findViewById(R.id.iptc_display_editing_view_import_button)).setOnClickListener(new ButtonClickListener(editingView, 3));
        (editingView.exportButton = (Button) editingView.findViewById(R.id.iptc_display_editing_view_export_button))
                .setOnClickListener(new ButtonClickListener(editingView, 4));
        // Called only after clearButton and exportButton are assigned, so it can see both buttons.
        editingView.updateButtonStates();
        // The field is set before the view is added, and hideIptcEditingView uses it to find what
        // to remove.
        view.iptcEditingView = editingView;
        layout.addView(editingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    // IPTC表示編集画面を非表示
    public static void hideIptcEditingView(MetadataSettingView view) {
        // Returns at once when no editor is open, so a second call does nothing.
        if (null == view.iptcEditingView) {
            return;
        }
        if (null != view.iptcEditingView.dataSource) {
            // Attaching to null unhooks the ItemTouchHelper's listeners from the RecyclerView
            // before the editor is dropped.
            view.iptcEditingView.dataSource.attachToRecyclerView(null);
        }
        // ルートレイアウトから削除する
        ViewGroup layout = view.getSettingRootLayout();
        // Removal needs the frame; the field below is nulled whether or not the frame was found.
        if (null != layout) {
            layout.removeView(view.iptcEditingView);
        }
        view.iptcEditingView = null;
    }

    /* IPTCプリセット画面 */
    // IPTCプリセット画面表示を開始
    public static void showProgressView(MetadataSettingView view) {
        ViewGroup layout = view.getSettingRootLayout();
        if (null == layout) {
            return;
        }
        // A child that still has a parent counts as open, so repeated taps do not stack presets. A
        // field whose view was already detached gets replaced.
        if (null != view.progressView && null != view.progressView.getParent()) {
            return;
        }
        // The second TransferCallbacks argument picks the return branch: 1 for this preset screen,
        // 0 for the caption template list.
        view.progressView = new IptcPresetView(view.getContext(), 1, new TransferCallbacks(view, 1));
        layout.addView(view.progressView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    // IPTCプリセット画面表示を終了
    public static void hideProgressView(MetadataSettingView view) {
        if (null == view.progressView) {
            return;
        }
        // ルートレイアウトから削除する
        ViewGroup rootLayout = view.getSettingRootLayout();
        if (null != rootLayout) {
            rootLayout.removeView(view.progressView);
        }
        view.progressView = null;
    }

    /* キャプションテンプレート*/
    // キャプションテンプレート一覧画面を表示
    public static void showRegisterGuideView(MetadataSettingView view) {
        ViewGroup layout = view.getSettingRootLayout();
        if (null == layout) {
            return;
        }
        // The same already-open guard as showProgressView, applied to the caption template list.
        if (null != view.registerGuideView && null != view.registerGuideView.getParent()) {
            return;
        }
        view.registerGuideView = new SelviVelListView(view.getContext(), 1, new TransferCallbacks(view, 0));
        layout.addView(view.registerGuideView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    // キャプションテンプレート一覧画面を非表示
    public static void hideRegisterGuideView(MetadataSettingView view) {
        // Mirrors hideProgressView: it returns when nothing is open and nulls the field after
        // removal.
        if (null == view.registerGuideView) {
            return;
        }
        // ルートレイアウトから削除する
        ViewGroup rootLayout = view.getSettingRootLayout();
        if (null != rootLayout) {
            rootLayout.removeView(view.registerGuideView);
        }
        view.registerGuideView = null;
    }

    // 企画メタ・カメラ登録ガイドの文言を設定し、メニュー名の部分をリンク表示にする
    private void setupPlanningMetaAndCameraRegisterGuide(TextView textView) {
        // findViewById gives null when the layout lacks this id; the guide text is then left
        // untouched.
        if (null == textView) {
            return;
        }
        Context context = getContext();

        // カメラ設定取り込みメニュー名
        String resultSettingAddMenu = getResources().getString(R.string.str_setting_menu_import_camera_settings);
        // The menu name is substituted into the guide string, then searched for again to find
        // where the link goes.
        String guideText = getResources().getString(R.string.str_metadata_planning_meta_camera_register_guide, resultSettingAddMenu);
        SpannableString spannableString = new SpannableString(guideText);
            // リンクを付加する文字列の範囲を取得
        int guideStart = guideText.indexOf(resultSettingAddMenu);
        int guideEnd = guideStart >= 0 ? guideStart + resultSettingAddMenu.length() : -1;
            // リンクの付加
        if (guideStart >= 0) {
            int linkColor = ContextCompat.getColor(context, R.color.layout_message_agreement_button);
            spannableString.setSpan(new ForegroundColorSpan(linkColor), guideStart, guideEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ColorLinkSpan(linkColor), guideStart, guideEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // テキストの設定とイベント設定
        textView.setText(spannableString);
        // LinkMovementMethod passes taps to clickable spans in the text. A transparent highlight
        // removes the tint shown while a link is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
    /***
     * ヘルプダイアログ表示
     */
    public final void showHelpDialog(Context context, String sHelp) {
        ViewGroup layoutMain = findViewById(R.id.mix_register_metadata_layout);
        // attachToRoot is true, so the help view joins mix_register_metadata_layout immediately
        // and can be found by id on the next line.
        LayoutInflater.from(context).inflate(R.layout.setting_help_dialog_view, layoutMain, true);
        helpDialogView = findViewById(R.id.setting_help_dialog_view);
        helpDialogView.setOnTouchListener(new TouchConsumer(0));
        TextView textView = helpDialogView.findViewById(R.id.help_dialog_text);
        textView.setText(sHelp);
        // The close handler removes the view that helpDialogView holds at click time from its
        // current parent.
        findViewById(R.id.help_dialog_close_btn).setOnClickListener(v -> ((ViewGroup) helpDialogView.getParent()).removeView(helpDialogView));
    }

    public void setOnRegisterButtonClickListener(callback.ShareListener callback) {

    }

}
