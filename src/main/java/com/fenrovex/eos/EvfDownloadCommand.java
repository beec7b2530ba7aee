/*
 * Fetches one live-view frame and its metadata from the SDK into static containers of
 * LiveViewController, copies the frame into CameraCommandHandler.transferBuffer and posts a
 * BackgroundTask to the controller's main-thread handler. It also drives the controller's
 * evfStarted flag. A successful download clears the flag. Error 41225 sets it once and posts a
 * ResumeTask, which makes the controller's polling loop wait an extra second before the next
 * download. Failures end up in result, which the base class onComplete acts on.
 */
package com.fenrovex.eos;

import android.graphics.Rect;

import java.util.EnumSet;

public final class EvfDownloadCommand extends CameraTaskBase {

    public final LiveViewController controller;

    public EvfDownloadCommand(EOSCamera camera, LiveViewController controller) {
        // Tagged with both types so the cancelTypes calls in LiveViewController drop queued
        // downloads together with other camera commands.
        super(camera, EnumSet.of(CommandType.CameraCommand,
                CommandType.DownloadEvfCommand));
        this.controller = controller;
    }

    @Override
    public final void execute() {
        try {
            // A zero session reference means there is no open session, and execute returns without
            // touching result.
            long handle = camera.sessionRef;
            if (handle != 0L) {
                // These containers are static fields shared by every download, so each call
                // overwrites whatever the previous frame left in them.
                SDK.ObjectContainer imageContainer = LiveViewController.imageDataContainer;
                SDK.ObjectContainer zoomRectContainer = LiveViewController.zoomRectContainer;
                SDK.ObjectContainer visibleRectContainer = LiveViewController.visibleRectContainer;
                SDK.ObjectContainer coordinateContainer = LiveViewController.coordinateContainer;
                SDK.ObjectContainer zoomContainer = LiveViewController.zoomContainer;
                SDK.ObjectContainer rotationContainer = LiveViewController.rotationContainer;
                SDK.ObjectContainer evfModeContainer = LiveViewController.evfModeContainer;
                SDK.ObjectContainer movieStatusContainer = LiveViewController.movieStatusContainer;
                SDK.ObjectContainer exposureInfoContainer = LiveViewController.exposureInfoContainer;
                SDK.ObjectContainer afFrameContainer = LiveViewController.afFrameContainer;
                SDK.ObjectContainer imagePositionContainer = LiveViewController.imagePositionContainer;
                SDK.ObjectContainer afPointContainer = LiveViewController.afPointContainer;
                SDK.ObjectContainer staticLensContainer = LiveViewController.staticLensDistanceContainer;
                SDK.ObjectContainer dynamicLensContainer = LiveViewController.dynamicLensDistanceContainer;
                SDK.ObjectContainer lensStatusContainer = LiveViewController.lensStatusContainer;
                SDK.ObjectContainer vrLensContainer = LiveViewController.vrLensContainer;
                // Return codes other than 0, 128 and 41225 fall through to the end with result
                // left untouched.
                int error = SDK.DownloadLiveViewData(handle, imageContainer, zoomRectContainer,
                        visibleRectContainer, coordinateContainer, zoomContainer, rotationContainer,
                        evfModeContainer, movieStatusContainer, exposureInfoContainer, afFrameContainer,
                        imagePositionContainer, afPointContainer, staticLensContainer,
                        dynamicLensContainer, lensStatusContainer, vrLensContainer);
                // For code 128 a CameraResult(2, 128) is handed to throwIf; an SdkException that
                // reaches the catch below stores its error as result.
                SdkException.throwIf(error == 128, new CameraResult(2, 128));
                if (error == 0) {
                    // Clearing evfStarted under the controller's lock returns the polling loop to
                    // its short sleep and re-arms the one-time resume for the next 41225.
                    synchronized (controller) {
                        controller.evfStarted = false;
                    }
                    byte[] imageData = (byte[]) imageContainer.getObject();
                    // Each metadata slot is read only when the SDK filled it. A value of an
                    // unexpected type throws ClassCastException, which the generic catch turns
                    // into ERROR_UNKNOWN.
                    if (zoomRectContainer.getObject() != null) {
                        Rect zoomRect = (Rect) zoomRectContainer.getObject();
                    }
                    if (visibleRectContainer.getObject() != null) {
                        Rect visibleRect = (Rect) visibleRectContainer.getObject();
                    }
                    if (zoomContainer.getObject() != null) {
                        ((Integer) zoomContainer.getObject()).intValue();
                    }
                    if (coordinateContainer.getObject() != null) {
                        ((Rect) coordinateContainer.getObject()).width();
                        ((Rect) coordinateContainer.getObject()).height();
                    }
                    if (rotationContainer.getObject() != null) {
                        ((Integer) rotationContainer.getObject()).intValue();
                    }
                    if (evfModeContainer.getObject() != null) {
                        ((Integer) evfModeContainer.getObject()).intValue();
                    }
                    if (movieStatusContainer.getObject() != null) {
                        ((Integer) movieStatusContainer.getObject()).intValue();
                    }
                    // The exposure array must hold at least five entries; a shorter one throws
                    // ArrayIndexOutOfBoundsException and ends in ERROR_UNKNOWN.
                    if (exposureInfoContainer.getObject() != null) {
                        int[] exposureInfo = (int[]) exposureInfoContainer.getObject();
                        int exposure0 = exposureInfo[0];
                        int exposure1 = exposureInfo[1];
                        int exposure2 = exposureInfo[2];
                        int exposure3 = exposureInfo[3];
                        int exposure4 = exposureInfo[4];
                    }
                    if (afFrameContainer.getObject() != null) {
                        Rect afFrame = (Rect) afFrameContainer.getObject();
                    }
                    if (imagePositionContainer.getObject() != null) {
                        Rect imagePosition = (Rect) imagePositionContainer.getObject();
                    }
                    if (afPointContainer.getObject() != null) {
                        // Likewise the AF point array needs at least two entries, X then Y.
                        int[] afPoint = (int[]) afPointContainer.getObject();
                        int afPointX = afPoint[0];
                        int afPointY = afPoint[1];
                    }
                    if (staticLensContainer.getObject() != null) {
                        EOSData.EOSLensDistanceStaticData staticLensData =
                                (EOSData.EOSLensDistanceStaticData) staticLensContainer.getObject();
                    }
                    if (dynamicLensContainer.getObject() != null) {
                        EOSData.EOSLensDistanceDynamicData dynamicLensData =
                                (EOSData.EOSLensDistanceDynamicData) dynamicLensContainer.getObject();
                    }
                    if (lensStatusContainer.getObject() != null) {
                        ((Integer) lensStatusContainer.getObject()).intValue();
                    }
                    // vrLensData stays null when the slot is empty, so the later check can tell
                    // the two cases apart.
                    EOSData.EOSVRLensData vrLensData;
                    if (vrLensContainer.getObject() != null) {
                        vrLensData = (EOSData.EOSVRLensData) vrLensContainer.getObject();
                    } else {
                        vrLensData = null;
                    }
                    // Focus info comes from a second SDK call made after the frame. Its code 128
                    // is handled the same way as the download's, and other nonzero codes are
                    // ignored.
                    long focusHandle = camera.sessionRef;
                    SDK.ObjectContainer focusInfoContainer = LiveViewController.focusInfoContainer;
                    int focusError = SDK.GetFocusInfo(focusHandle, focusInfoContainer);
                    SdkException.throwIf(focusError == 128, new CameraResult(2, 128));
                    if (focusError == 0 && focusInfoContainer.getObject() != null) {
                        EOSData.EOSFocusInfoData focusInfoData =
                                (EOSData.EOSFocusInfoData) focusInfoContainer.getObject();
                    }
                    if (imageData != null && vrLensData != null) {
                        int vrMode = vrLensData.mode;
                    }
                    new Rect(0, 0, 0, 0);
                    new Rect(0, 0, 0, 0);
                    new Rect(0, 0, 0, 0);
                    new Rect(0, 0, 0, 0);
                    CameraCommandHandler callback = new CameraCommandHandler(1);
                    // A null frame skips the copy, but the task is still posted. System.arraycopy
                    // throws if the frame is longer than transferBuffer, and that is caught as
                    // ERROR_UNKNOWN. Locking the buffer keeps readers that also lock it from
                    // seeing a partial copy.
                    if (imageData != null) {
                        byte[] buffer = CameraCommandHandler.transferBuffer;
                        synchronized (buffer) {
                            System.arraycopy(imageData, 0, buffer, 0, imageData.length);
                        }
                    }
                    // postCommand reuses one of four message ids, so a still-pending task with the
                    // same id is removed before this one is sent.
                    controller.postCommand(new BackgroundTask(3, callback));
                    return;
                }
                // Error 41225 resumes only on its first occurrence. For example, evfStarted false
                // becomes true and a ResumeTask(2) is posted. A second 41225 before a successful
                // download finds the flag true and returns with result untouched.
                if (error == 41225) {
                    boolean resume = false;
                    synchronized (controller) {
                        if (!controller.evfStarted) {
                            controller.evfStarted = true;
                            resume = true;
                        }
                    }
                    if (resume) {
                        controller.postCommand(new ResumeTask(2));
                        return;
                    }
                }
            }
        } catch (SdkException e) {
            // The SDK error carried by the exception becomes this command's result, for onComplete
            // to report.
            result = e.error;
        } catch (Exception e) {
            // Anything other than a SdkException, including cast or index errors, is recorded
            // as ERROR_UNKNOWN.
            result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
