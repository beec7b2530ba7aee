/*
 * Handles the image edit screen's button clicks by the action code fixed at construction, and
 * every code acts on one ImageEditView. Code 0 takes a snapshot of the crop rectangle and queues a
 * resize message. Code 1 saves, code 2 calls resetEdit and code 3 queues a reset message. Any
 * other code switches between the aspect ratio lists and the rotate controls. The queued paths
 * first ask MessageBus.enqueueMessage to accept the id with a panel handler, and only then post a
 * MessageArgs that carries the panel view.
 */
package app.gallery;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import app.camera.AppSettings;
import app.camera.ImageItem;
import app.dialog.DialogHandler;
import app.message.MessageArgs;
import app.message.MessageId;
import app.message.MessagePriority;
import app.meltefen.mix.MessageBus;
import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleHorizontalScrollView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXScaleVerticalScrollView;

public final class EditActionListener implements View.OnClickListener {
    public final int action;
    public final ImageEditView panel;

    public EditActionListener(ImageEditView view, int action) {
        this.action = action;
        this.panel = view;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // isReleased works as a latch so repeated taps queue only one resize. Here it is
                // set back to false only when the panel is already closing.
                if (!this.panel.isReleased) {
                    this.panel.isReleased = true;
                    if (this.panel.isClosing) {
                        this.panel.isReleased = false;
                    } else {
                        // Flings on both scale views are stopped first so they do not keep moving
                        // after the crop rectangle is taken.
                        MIXScaleHorizontalScrollView horizontalScaleView = this.panel.horizontalScaleView;
                        if (!horizontalScaleView.scroller.isFinished()) {
                            horizontalScaleView.scroller.forceFinished(true);
                        }
                        MIXScaleVerticalScrollView verticalScaleView = this.panel.verticalScaleView;
                        if (!verticalScaleView.scroller.isFinished()) {
                            verticalScaleView.scroller.forceFinished(true);
                        }
                        RectF actualCrop = this.panel.cropImageView.getActualCropRect();
                        // Each edge is rounded up to whole pixels; for example, a left of 10.2 and
                        // a right of 99.6 become 11 and 100.
                        this.panel.cropRect = new Rect((int) Math.ceil(actualCrop.left), (int) Math.ceil(actualCrop.top), (int) Math.ceil(actualCrop.right), (int) Math.ceil(actualCrop.bottom));
                        MessageBus messageBus = MessageBus.getDefaultInstance();
                        MessagePriority jobPriority = MessagePriority.PRIORITY_HIGH;
                        DialogHandler panelHandler = this.panel.editCallback;
                        MessageId msgId = MessageId.MSG_ID_IMAGE_EDIT_RESIZE;
                        // The message is posted only if the bus accepted the id. If it did not,
                        // isReleased stays true and later taps on codes 0 and 1 do nothing in this
                        // listener.
                        if (messageBus.enqueueMessage(msgId, jobPriority, panelHandler)) {

                            MessageArgs msg = new MessageArgs(msgId);
                            msg.setView(this.panel);
                            messageBus = MessageBus.getDefaultInstance();
                            messageBus.postMessage(msg, false);
                        }
                    }
                }
                break;
            }

            case 1:
                // This uses the same latch as the resize path, so saveEdit runs at most once while
                // the flag stays set.
                if (!this.panel.isReleased) {
                    this.panel.isReleased = true;
                    this.panel.saveEdit();
                }
                break;

            case 2:
                ImageEditView.resetEdit(this.panel);
                break;

            case 3: {
                ImageItem params = this.panel.imageData;
                // The reset message is queued when there is no image data or the data has finished
                // loading. It goes to portraitCallback rather than editCallback.
                if (params == null || params.loaded) {
                    MessageBus messageBus = MessageBus.getDefaultInstance();
                    MessagePriority jobPriority = MessagePriority.PRIORITY_HIGH;
                    EditDialogHandler panelHandler = this.panel.portraitCallback;
                    MessageId msgId = MessageId.MSG_ID_IMAGE_EDIT_RESET;
                    if (messageBus.enqueueMessage(msgId, jobPriority, panelHandler)) {
                        MessageArgs msg = new MessageArgs(msgId);
                        msg.setView(this.panel);
                        messageBus = MessageBus.getDefaultInstance();
                        messageBus.postMessage(msg, false);
                    }
                }
                break;
            }

            default: {
                // When neither aspect list is showing, every rotate control and degree label is
                // hidden and the list for the current orientation is opened.
                if (this.panel.aspectListPortrait.getVisibility() !=  View.VISIBLE
                        && this.panel.aspectListLandscape.getVisibility() !=  View.VISIBLE) {

                    this.panel.portraitRotateController.setVisibility(View.GONE);
                    this.panel.landscapeRotateController.setVisibility(View.GONE);
                    this.panel.rotatePortraitLayout.setVisibility(View.GONE);
                    this.panel.rotateLandscapeLayout.setVisibility(View.GONE);

                    this.panel.horizontalDegreeText.setVisibility(View.GONE);
                    this.panel.verticalDegreeText.setVisibility(View.GONE);

                    AppSettings appSettings = AppSettings.INSTANCE;
                    // Both lists are synced to the stored crop aspect mode, so either orientation
                    // shows the same choice.
                    int mode = appSettings.getImageCropAspectMode();

                    this.panel.aspectListPortrait.updateSelection(mode);
                    this.panel.aspectListLandscape.updateSelection(mode);

                    // Orientation 1 shows only the portrait list. Orientation 2 shows the
                    // landscape list with its rotate controller, layout and vertical degree text.
                    // Any other value leaves the list visibility untouched.
                    if (this.panel.orientation ==  1) {
                        this.panel.aspectListPortrait.setVisibility(View.VISIBLE);
                        this.panel.aspectListLandscape.setVisibility(View.GONE);
                    } else if (this.panel.orientation ==  2) {
                        this.panel.aspectListPortrait.setVisibility(View.GONE);
                        this.panel.aspectListLandscape.setVisibility(View.VISIBLE);

                        this.panel.landscapeRotateController.setVisibility(View.VISIBLE);
                        this.panel.rotateLandscapeLayout.setVisibility(View.VISIBLE);

                        this.panel.verticalDegreeText.setVisibility(View.VISIBLE);
                    }

                    MIXScaleHorizontalScrollView horizontalScaleView = this.panel.horizontalScaleView;
                    if (!horizontalScaleView.scroller.isFinished()) {
                        horizontalScaleView.scroller.forceFinished(true);
                    }
                    MIXScaleVerticalScrollView verticalScaleView = this.panel.verticalScaleView;
                    if (!verticalScaleView.scroller.isFinished()) {
                        verticalScaleView.scroller.forceFinished(true);
                    }

                    // Hide the preview and show it again once the crop view has laid out
                    DelayedHideTask layoutRunnable = this.panel.progressCloser;
                    View cropView = this.panel.cropImageView;
                    // Without a crop view the overlay is left alone and nothing is posted.
                    // Removing pending callbacks first keeps a single progressCloser queued, which
                    // runs 100 ms after the latest tap.
                    if (cropView != null) {
                        cropView.removeCallbacks(layoutRunnable);
                        this.panel.rotateOverlay.setVisibility(View.INVISIBLE);
                        this.panel.cropImageView.postDelayed(layoutRunnable, 100L);
                    }
                } else {
                    // When an aspect list is open, both lists are closed, both rotate layouts are
                    // shown, and updateOrientation reapplies the orientation-specific visibility.
                    this.panel.aspectListPortrait.setVisibility(View.GONE);
                    this.panel.aspectListLandscape.setVisibility(View.GONE);

                    this.panel.rotatePortraitLayout.setVisibility(View.VISIBLE);
                    this.panel.rotateLandscapeLayout.setVisibility(View.VISIBLE);

                    this.panel.updateOrientation(this.panel.orientation);
                }
                break;
            }
        }
    }
}
