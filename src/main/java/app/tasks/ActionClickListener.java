/*
 * Reacts to clicks inside one transfer-history row. HistoryAdapter creates two of these per row,
 * action 0 on the row body and action 1 on the select button. Each one reads the cell's callbacks
 * only at click time, so rebinding a recycled cell only has to swap those callbacks. A body tap on
 * a locked item opens a single-item panel over the history screen. On any other item it works out,
 * from the item type and the stored file record, why the item can't be sent again, and shows that
 * reason in a toast that fades in, waits and fades out.
 */
package app.tasks;

import app.database.AppDatabaseHolder;
import app.dialog.MultiCallback;
import app.metadata.preset.AnimationEndHandler;
import app.metadata.preset.PresetAnimationEndListener;
import app.model.FileRecord;
import app.model.SourceRecord;
import app.scene.SceneUtils;
import cameraconnect.database.callback.DataSource;
import cameraconnect.database.callback.FileQuery;
import cameraconnect.database.callback.QueryRunner;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Action 0 handles a body tap; every other value takes the forwarding branch at the end of
     * onClick.
     */
    public final int actionType;
    public final CellItemView cell;

    public ActionClickListener(CellItemView cellItemView, int callbackId) {
        this.actionType = callbackId;
        this.cell = cellItemView;
    }

    @Override
    public final void onClick(final View view) {

        switch (this.actionType) {
            case 0:
                // The tap callback is null before the first bind and after
                // HistoryAdapter.onViewRecycled, so a tap in either window does nothing.
                if (this.cell.tapCallback == null) {
                    return;
                }

                // These casts hold only for the callback HistoryAdapter.onBindViewHolder sets: a
                // MultiCallback with the adapter as target and the row's item as argument.
                MultiCallback callback = (MultiCallback) this.cell.tapCallback;
                HistoryAdapter adapter = (HistoryAdapter) callback.target;
                TransferHistoryItem item = (TransferHistoryItem) callback.argument;

                MIXTransferHistoryActivity activity = adapter.host.activity;
                // Only one panel at a time: while previewPanel is set, further body taps are
                // ignored.
                if (activity.previewPanel != null) {
                    return;
                }

                // Locked items open the single-item panel and skip the toast; the panel is
                // attached to the base view before bindItem fills it.
                if (item.isLocked) {
                    activity.previewPanel = new TransferHistorySingleView(activity,
                            item, new MultiCallback(activity, 12, item));
                    FrameLayout baseView =
                            (FrameLayout) activity.findViewById(R.id.transfer_history_base_view);
                    baseView.addView(activity.previewPanel);

                    activity.previewPanel.bindItem();
                    return;
                }

                int itemType = item.type;
                Date modifiedDate = item.modifiedDate;

                String messageStr = "";
                // Type 6 gets its own message without any database lookup.
                if (itemType == 6) {
                    messageStr = activity.getString(R.string.str_network_log_same_file_exist);
                } else {
                    String path = item.identifier;
                    FileRecord sourceRecord = AppDatabaseHolder.findFile(path);
                    // No stored record for the item's identifier means the item can't be
                    // retransferred.
                    if (sourceRecord == null) {
                        messageStr = activity.getString(R.string.str_transfer_history_unable_retransfer);
                    } else {
                        // True exactly when the record carries a deletedAt value.
                        boolean sourceIsValid = sourceRecord.deletedAt == null ? false : true;
                        boolean sourceSaveIsNewer = false;

                        // The record counts as newer when its lastModifiedDate, read as epoch
                        // milliseconds, is after the item's modified date. With no modified date
                        // on the item the check is skipped and the flag stays false.
                        if ((modifiedDate != null) &&
                                (new Date(sourceRecord.lastModifiedDate.longValue()).after(modifiedDate))) {
                            sourceSaveIsNewer = true;
                        }
                        // The deletedAt case is checked first, so a record with both a deletedAt
                        // value and a newer save gets the deletedAt-based message.
                        if (sourceIsValid) {
                            String identifier = sourceRecord.fileId;
                            // The shared data source is initialized and opened before the query
                            // runs against it.
                            AppDatabaseHolder.initialize();
                            DataSource dataSource = AppDatabaseHolder.dataSource;
                            DataSource.ensureOpen();
                            String sourceImport = identifier;

                            List<FileRecord> fileRecords =
                                    (List) QueryRunner.INSTANCE.run(
                                            new FileQuery(dataSource, sourceImport, 2));

                            // Retransfer is impossible when no record exists or any record has a zero count.
                            boolean isSourceRemoved = true;
                            // An empty result keeps the flag true; otherwise the flag turns true
                            // again only when some record's sourceType is 0.
                            if (!fileRecords.isEmpty()) {
                                isSourceRemoved = false;
                                Iterator recordIterator = fileRecords.iterator();
                                while (recordIterator.hasNext()) {
                                    if (((SourceRecord) recordIterator.next()).sourceType.intValue() == 0) {

                                        isSourceRemoved = true;
                                        break;
                                    }
                                }
                            }

                            if (isSourceRemoved) {
                                messageStr = activity.getString(R.string.str_transfer_history_unable_retransfer);
                            } else {
                                // The message is the base text followed by the label in
                                // parentheses, so base "X" and label "Delete" give "X(Delete)".
                                messageStr = activity.getString(R.string.str_home_no_filtered_imported_files);
                                messageStr = messageStr + "(" + activity.getString(R.string.str_common_delete) + ")";
                            }
                        } else if (sourceSaveIsNewer) {
                            messageStr = activity.getString(R.string.str_home_no_filtered_imported_files);
                            messageStr = messageStr + "(" + activity.getString(R.string.str_image_edited_image) + ")";
                        } else {
                            messageStr = activity.getString(R.string.str_transfer_history_unable_retransfer);
                        }
                    }
                }

                // The text is set before any animation starts, so the new message shows for the
                // whole fade cycle.
                activity.toastText.setText(messageStr);
                final AlphaAnimation fadeOutAnimation = SceneUtils.setVisibilityAndFade(
                        activity.toastText,
                        View.VISIBLE,
                        1.0f,
                        0.0f);
                // The fade-out, from full to no opacity, waits 3500 ms after it is started and
                // then runs for 1000 ms.
                fadeOutAnimation.setDuration(1000);
                fadeOutAnimation.setStartOffset(3500);

                fadeOutAnimation.setAnimationListener(new AnimationEndHandler(12, activity));

                // The fade-in runs 1000 ms and holds full opacity afterwards through fillAfter.
                // The fade-out is only handed to the fade-in's end listener; the fade-in is the
                // one animation started here.
                Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                fadeInAnimation.setDuration(1000);
                fadeInAnimation.setFillAfter(true);
                fadeInAnimation.setAnimationListener(new PresetAnimationEndListener(activity, fadeOutAnimation, 10));
                activity.toastText.startAnimation(fadeInAnimation);
                break;
            default:
                // Forwarding is skipped when no check listener is set, as after HistoryAdapter
                // creates or recycles the cell.
                if (cell.checkClickListener != null) {
                    cell.checkClickListener.onClick(view);
                }
        }
    }
}
