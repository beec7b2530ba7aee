/*
 * Test activity whose buttons exercise the message bus and the MessageArgs container, with status
 * text shown in a fading toast view. onCreate inflates the layout, makes this activity the click
 * listener of seven case buttons and keeps toastView for showMessage. onClick acts only on case 05
 * and case 07. Case 05 enqueues a message on the default MessageBus with toastListener as its
 * agent, then posts it, and reports either failure through showMessage. Case 07 fills HashMaps and
 * MessageArgs with null entries and reads them back through dumpMessage, printing or discarding
 * any exception.
 */
package jp.co.fenrovex.ic.test;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import app.camera.BaseActivity;
import app.message.MessageArgs;
import app.message.MessageHandler;
import app.message.MessageId;
import app.message.MessageKey;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.metadata.preset.SaveDialogFactory;
import app.scene.SceneUtils;

import java.util.HashMap;

import jp.co.fenrovex.ic.ctp.R;

/**
 * テスト画面
 */
public class CCTestActivity extends BaseActivity implements View.OnClickListener {

    public TextView toastView;

    /**
     * One instance is created with the activity and reused as the agent on every case 05 click;
     * its int argument is passed as it stands.
     */
    public final SaveDialogFactory toastListener = new SaveDialogFactory(this, 1);

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // The layout must define all seven button ids and ui_test_toast, or findViewById returns
        // null and the next setOnClickListener call throws.
        setContentView(R.layout.ui_test_activity);

        Button button;
        button = findViewById(R.id.ui_test_case_01_button);
        button.setOnClickListener(this);
        button = findViewById(R.id.ui_test_case_02_button);
        button.setOnClickListener(this);
        button = findViewById(R.id.ui_test_case_03_button);
        button.setOnClickListener(this);
        button = findViewById(R.id.ui_test_case_04_button);
        button.setOnClickListener(this);
        button = findViewById(R.id.ui_test_case_05_button);
        button.setOnClickListener(this);
        button = findViewById(R.id.ui_test_case_06_button);
        button.setOnClickListener(this);
        button = findViewById(R.id.ui_test_case_07_button);
        button.setOnClickListener(this);

        // トースト文字
        toastView = findViewById(R.id.ui_test_toast);
        // Marking the toast clickable lets it take touch events that land on it.
        toastView.setClickable(true);
    }

    @Override
    public void onClick(final View v) {
        MessageBus messageBus;
        SaveDialogFactory agent;
        // Buttons 01 to 04 and 06 also reach this method but match neither branch, so clicking
        // them does nothing.
        int id = v.getId();

        if (id == R.id.ui_test_case_05_button) {

            // ----------------------------------------
            // 最前面となるダイアログを表示
            // ----------------------------------------
            agent = toastListener;
            messageBus = MessageBus.getDefaultInstance();
            MessageId messageId = MessageId.MSG_ID_TOP_DISCONNECT_JUDGEMENT;
            MessagePriority priority = MessagePriority.PRIORITY_MID;
            // The post happens only after a successful enqueue; a false return sends control to
            // the else branch, which reports the id and priority instead.
            if (messageBus.enqueueMessage(messageId, priority, agent)) {
                MessageArgs args = new MessageArgs(messageId);

                // The second argument is passed as false; a false return leads to the failure text
                // built below.
                if (!MessageBus.getDefaultInstance().postMessage(args, false)) {

                    // ダイアログ表示に失敗した場合はトーストで失敗したことを表示
                    StringBuilder logsb = new StringBuilder();
                    logsb.append("Failed requestShow ");
                    logsb.append("Priority : ");
                    logsb.append(priority);
                    String idText = null;
                    MessageId id2 = null;
                    // If getId throws, the trace is printed, id2 stays null and no suffix is
                    // picked.
                    try {
                        id2 = args.getId();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // メッセージIDの序数で判定
                    if (id2 != null) {
                        // The suffix is chosen by the constant's ordinal, so it depends on the
                        // declaration order of MessageId; reordering its constants changes which
                        // ids match, and any other ordinal leaves idText null.
                        switch (id2.ordinal()) {
                            case 37:
                                idText = " (id : 2)";
                                break;

                            case 20:
                                idText = " (id : 5)";
                                break;

                            default:
                                break;
                        }
                    }

                    // When idText is null, StringBuilder.append writes the four characters null.
                    logsb.append(idText);

                    showMessage(logsb.toString());
                }

            } else {
                // Builds text of the form "Failed registerAgent(" + messageId + ") Priority : " +
                // priority.
                StringBuilder logsb = new StringBuilder();
                logsb.append("Failed registerAgent");
                logsb.append("(");
                logsb.append(messageId);
                logsb.append(")");
                logsb.append(" Priority : ");
                logsb.append(priority);

                String str = logsb.toString();
                showMessage(str);
            }
        } else if (id == R.id.ui_test_case_07_button) {

            // ----------------------------------------
            // MessageArgsのテスト
            // ----------------------------------------
            HashMap<MessageKey, Object> map;

            // MessageKeyがnullのままの場合のテスト
            map = new HashMap<>();
            // The map is empty, so HashMap.get returns null for every key; the values are read and
            // discarded.
            try {
                for (MessageKey key : MessageKey.values()) {
                    Object obj = map.get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Here every key is mapped to null explicitly, so get returns the same nulls as above
            // while containsKey would now return true.
            map = new HashMap<>();
            for (MessageKey key : MessageKey.values()) {
                // ロジック判定のみで使用するオブジェクトはnullで準備しておく
                map.put(key, null);
            }
            try {
                for (MessageKey key : MessageKey.values()) {
                    Object obj = map.get(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // MessageKeyがnullのままの場合のテスト
            MessageArgs test = new MessageArgs();
            // Dumps a freshly constructed MessageArgs with no values set.
            dumpMessage(test);

            test = new MessageArgs();
            for (MessageKey key : MessageKey.values()) {
                // ロジック判定のみで使用するオブジェクトはnullで準備しておく
                if (test.values != null) test.values.put(key, null);
            }
            dumpMessage(test);

            // 単体設定のテスト
            test = new MessageArgs();
            try {
                // Sets keys one at a time, mixed with setter calls, all with null, false or zero
                // arguments.
                if (test.values != null) test.values.put(MessageKey.MESSAGE_ID, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_PRIORITY, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_LISTENER, null);
                test.setContext(null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_DETAIL_STRING, null);
                test.setStrings(null, null, null);
                test.setStrings(null, null, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_TITLE_STRING, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_DETAIL_STRING, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_POSITIVE_STRING, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_NEGATIVE_STRING, null);
                if (test.values != null)
                    test.values.put(MessageKey.MESSAGE_DIALOG_IS_MODAL, false);
                if (test.values != null)
                    test.values.put(MessageKey.MESSAGE_DIALOG_RETURN_DISABLE, false);
                test.setDialogOptions(null, null, 0, 0, false, false);
                // These two puts read values without a null check; if it is null, the
                // NullPointerException jumps to the empty catch and the remaining setters are
                // skipped.
                test.values.put(MessageKey.MESSAGE_DIALOG_IS_MODAL, false);
                test.values.put(MessageKey.MESSAGE_DIALOG_RETURN_DISABLE, false);
                test.setView(null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_WIFI_DISCONNECT_COMMENT, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_IMAGE_CHECKBOX_TITLE, null);
                if (test.values != null) test.values.put(MessageKey.MESSAGE_IMAGE_CHECKBOX_DETAIL, null);
                test.setButtonsEnabled(null, null);
                test.setCloseOption(null);
                test.setResult(null);
            } catch (Exception e) {
                // 何もしない
            }
        }
    }

    // MessageArgsの各要素を読み出す
    public static void dumpMessage(final MessageArgs message) {
        // Reads each entry of the message through getters or direct map lookups, guarding each
        // lookup against a null map.
        HashMap map = message.values;

        // 安全に処理
        try {
            // Inside the try, a throwing getter or a ClassCastException from a wrong stored type
            // ends the dump silently.
            MessageId id = message.getId();
            // The PRIORITY_UNKNOWN default survives only when the map is null; a map that lacks
            // the key replaces it with null.
            MessagePriority priority = MessagePriority.PRIORITY_UNKNOWN;
            if (map != null) {
                priority = (MessagePriority) map.get(MessageKey.MESSAGE_PRIORITY);
            }

            MessageHandler handler = null;
            if (map != null) {
                handler = (MessageHandler) map.get(MessageKey.MESSAGE_LISTENER);
            }
            Object context = message.getContext();
            Object desStr = message.getTitle();
            Object posStr = message.getDetail();
            String posStr2 = null;
            if (map != null) {
                posStr2 = (String) map.get(MessageKey.MESSAGE_POSITIVE_STRING);
            }

            String negStr = null;
            if (map != null) {
                negStr = (String) map.get(MessageKey.MESSAGE_NEGATIVE_STRING);
            }

            Integer posResId = null;
            if (map != null) {
                posResId = (Integer) map.get(MessageKey.MESSAGE_POSITIVE_BTN_RES_ID);
            }

            Integer negResId = null;
            if (map != null) {
                negResId = (Integer) map.get(MessageKey.MESSAGE_NEGATIVE_BTN_RES_ID);
            }

            Boolean isModal = null;
            if (map != null) {
                isModal = (Boolean) map.get(MessageKey.MESSAGE_DIALOG_IS_MODAL);
            }

            Boolean returnDisables = null;
            if (map != null) {
                returnDisables = (Boolean) map.get(MessageKey.MESSAGE_DIALOG_RETURN_DISABLE);
            }

            Object detailView = message.getView();

            String disconnectComment = null;
            if (map != null) {
                disconnectComment = (String) map.get(MessageKey.MESSAGE_WIFI_DISCONNECT_COMMENT);
            }

            String imageCheckBoxStr = null;
            if (map != null) {
                imageCheckBoxStr = (String) map.get(MessageKey.MESSAGE_IMAGE_CHECKBOX_TITLE);
            }

            String imageCheckBoxCommentStr = null;
            if (map != null) {
                imageCheckBoxCommentStr = (String) map.get(MessageKey.MESSAGE_IMAGE_CHECKBOX_DETAIL);
            }

            Boolean positiveEnable = null;
            if (map != null) {
                positiveEnable = (Boolean) map.get(MessageKey.MESSAGE_DIALOG_LEFT_BTN_ENABLE);
            }

            Boolean negativeEnable = null;
            if (map != null) {
                negativeEnable = (Boolean) map.get(MessageKey.MESSAGE_DIALOG_RIGHT_BTN_ENABLE);
            }

            MessageArgs args = null;
            if (map != null) {
                args = (MessageArgs) map.get(MessageKey.MESSAGE_DIALOG_CLOSE_OPTION);
            }

            // The values read are kept only in locals, so the method returns nothing and only
            // exercises the reads.
            Object ret = message.getResult();
        }
        catch (Exception e) {
            // 何もしない
        }
    }

    /**
     * トーストでメッセージを表示.
     *
     * @param msg 表示するメッセージ
     */
    public final void showMessage(final String msg) {

        // メッセージ表示として、フェードインで表示.
        toastView.setText(msg);

        // フェードアウトアニメーション
        AlphaAnimation fadeout = SceneUtils.setVisibilityAndFade(toastView, View.VISIBLE, 1.0f, 0.0f);
        // The 3500 ms offset counts from whenever fadeout is started, which does not happen in
        // this method.
        fadeout.setDuration(1000);
        fadeout.setStartOffset(3500);
        // The handler receives this activity and an int passed as it stands.
        fadeout.setAnimationListener(new AnimationEndHandler(14, this));

        // フェードインアニメーション
        Animation animfade = new AlphaAnimation(0.0f, 1.0f);
        animfade.setDuration(1000);
        // fillAfter keeps the toast fully opaque after the fade-in ends, until another animation
        // replaces it.
        animfade.setFillAfter(true);
        // fadeout is handed to the fade-in's listener rather than started here.
        animfade.setAnimationListener(new PresetAnimationEndListener(this, fadeout, 12));
        toastView.startAnimation(animfade);
    }
}
