/*
 * Receives the file picker result for the add screen: it takes the Uri from the intent, resolves
 * it to a DocumentFile, accepts only .txt or .tsv names, reads the whole file as UTF-8 and
 * requires a non-empty result from FolderNames.parseReplaceEntries. On success the name and text
 * go into the draft WelraNexSetting held by the owning WelraNexListView, the file button shows the
 * name and the save button is re-evaluated. A missing intent, Uri, file or name returns silently,
 * while every other rejection shows the invalid-file message.
 */
package welranex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.media.IntentHandler;
import app.media.MediaFileUtils;
import app.util.FolderNames;

import com.google.android.gms.internal.measurement.f4;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionLayoutItem;
import jp.co.fenrovex.ic.ctp.R;

/** ファイル選択コールバック */
public class FileSelectCallback implements IntentHandler {
    /** 親ビュー */
    public final ConstraintLayout listView;

    /** コンストラクタ */
    public FileSelectCallback(ConstraintLayout view) {
        listView = view;
    }

    @Override
    public void onIntentReceived(Intent intent) {
        // The layout given to the constructor must be a WelraNexListView acting as the add screen,
        // because its adapter, emptyView and message methods are used below.
        WelraNexListView listView = (WelraNexListView) this.listView;
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        // Uriからファイル取得
        DocumentFile file = f4.documentOf(listView.getContext(), uri);
        if (file == null) {
            return;
        }

        // ファイル名取得
        String name = file.getName();
        if (name == null) {
            return;
        }

        // ファイル拡張子チェック
        String extension = MediaFileUtils.getExtension(name).toLowerCase();
        // Lower-casing makes the check case-insensitive: "words.TSV" passes, "words.csv" is
        // rejected.
        if (!extension.equals("txt") && !extension.equals("tsv")) {
            listView.showMessage(listView.getResources().getString(R.string.str_msg_invalid_word_replace_file));
            return;
        }

        // ファイル内容読み込み
        Context context = listView.getContext();
        String content;
        try {
            InputStream inStream = context.getContentResolver().openInputStream(uri);
            if (inStream == null) {
                if (inStream != null) {
                    inStream.close();
                }
                listView.showMessage(listView.getResources().getString(R.string.str_msg_invalid_word_replace_file));
                return;
            }
            // The nested handlers close the reader and then the stream on both paths, adding any
            // close failure as suppressed to the exception already in flight, as
            // try-with-resources would.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, StandardCharsets.UTF_8));
                try {
                    StringBuilder builder = new StringBuilder();
                    while (true) {
                        // Reads one char at a time until -1, so the whole file is held in memory
                        // as one string.
                        int c = reader.read();
                        if (c == -1) {
                            break;
                        }
                        builder.append((char) c);
                    }
                    content = builder.toString();
                } catch (Throwable th) {
                    try {
                        reader.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                reader.close();
            } catch (Throwable th3) {
                try {
                    inStream.close();
                } catch (Throwable th4) {
                    th3.addSuppressed(th4);
                }
                throw th3;
            }
            inStream.close();
        } catch (IOException | SecurityException e) {
            // An IOException or a SecurityException, such as missing permission on the Uri, gives
            // the same message; other throwables propagate.
            listView.showMessage(listView.getResources().getString(R.string.str_msg_invalid_word_replace_file));
            return;
        }

        // ファイル内容チェック
        if (FolderNames.parseReplaceEntries(content).isEmpty()) {
            listView.showMessage(listView.getResources().getString(R.string.str_msg_invalid_word_replace_file));
            return;
        }
        // ファイル内容保持
        WelraNexSetting setting = (WelraNexSetting)listView.adapter;
        // On the add screen adapter holds the draft setting, so these values reach the store only
        // when the save button appends the draft.
        setting.fileName = name;
        setting.text = content;
        // 選択したファイル名を表示
        ((MIXSelectionLayoutItem)listView.emptyView).setContentText((CharSequence)name);
        // 保存ボタンを有効にするか判定
        listView.updateSaveButton();
    }
}
