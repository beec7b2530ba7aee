/*
 * Bundles several unrelated callback roles in one object. They cover ending and preparing an
 * action mode for CameraSettingsActivity, and reading a ConstraintSet from XML into a SparseArray.
 * They also store and retry analytics trigger registrations, and hand encoded video or audio
 * frames to an encoder. What primary and secondary hold depends on the method called, and onError
 * and onSuccess also branch on kind. For kind 3, onError sorts a failed registration into retry
 * later, backoff or drop, and the drop path writes the trigger's code and id through saveUriState
 * before it moves on. The encoder branches either close a frame or submit it for encoding.
 */
package app.database;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;

import app.analytics.AnalyticsApp;
import app.analytics.AnalyticsConfig;
import app.analytics.AnalyticsFlags;
import app.analytics.AppStorage;
import app.analytics.LogTarget;
import app.analytics.MessageEvent;
import app.analytics.ScreenEventLogger;
import app.analytics.UsbReceiver;
import app.audio.AudioEncoder;
import app.camera.preview.VideoEncoder;

import androidx.activity.o_2;
import androidx.camera.lifecycle.e_2;
import app.camera.preview.EncodedFrame;
import app.camera.preview.ResultRunnable;
import app.meltefen.mix.MessageBus;
import app.tasks.CallbackTask;

import androidx.camera.core.ProcessingException;
import app.collection.ArrayMapCompat;
import app.constraint.ConstraintEntry;
import app.constraint.CustomAttributes;
import app.delegate.CameraSettingsActivity;
import app.delegate.FilterController;
import app.dialog.MenuItemCallback;
import app.menu.ImportSettingActivity;
import app.menu.MenuBuilder;
import app.view.CameraQrButtonListener;
import app.view.InsetsHelper;
import app.view.ViewCompat;

import actionmode.ActionModeBase;
import actionmode.ActionModeWrapper;

import java.io.IOException;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The library roles that R8 merged into DialogCancelListener and that no app code builds: the
 * action-mode callback of AppCompat's delegate (finishActionMode, prepareActionMode), the
 * ConstraintLayout states parser (parseConstraintSet), the Firebase measurement trigger
 * registration (saveUriState, onError kind 3) and CameraX's encoder output callbacks (onSuccess
 * kinds 9 and 10). They read library internals that are not part of this project, so they are
 * kept apart here, word for word, and stay out of the build (README).
 */
final class DialogCancelListenerLibraryRoles {
    /**
     * Holds a MenuItemCallback for the action-mode methods and a MessageEvent for saveUriState and
     * onError. parseConstraintSet does not read it.
     */
    public Object primary;
    /**
     * Holds a CameraSettingsActivity, the SparseArray that receives parsed sets, a
     * ScreenEventLogger, an e_2 or a MessageBus, depending on the method called.
     */
    public Object secondary;
    /**
     * Read only by onError, which acts on 3, and onSuccess, which acts on 9 and 10. Any other
     * value makes both do nothing.
     */
    public final int kind;

    /**
     * The first argument becomes secondary and the last becomes primary.
     */
    public DialogCancelListenerLibraryRoles(Object obj, int i, Object obj2) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    /**
     * The callback is notified first, then any pending popup show is cancelled. A running fade is
     * cancelled before a new one starts, so two animations never drive the same alpha.
     */
    public void finishActionMode(ActionModeBase actionMode) {
        // The app's ActionMode.Callback is given the mode through menuItemCallback's wrapper
        // before any activity state changes.
        MenuItemCallback menuItemCallback = (MenuItemCallback) this.primary;
        ((ActionMode.Callback) menuItemCallback.callback).onDestroyActionMode(menuItemCallback.wrapActionMode(actionMode));
        CameraSettingsActivity cameraSettingsActivity = (CameraSettingsActivity) this.secondary;
        // The show task posted on the decor view is removed, so the popup cannot appear after the
        // mode has ended.
        if (cameraSettingsActivity.actionModePopup != null) {
            cameraSettingsActivity.window.getDecorView().removeCallbacks(cameraSettingsActivity.showActionModePopup);
        }
        if (cameraSettingsActivity.actionModeView != null) {
            CameraQrButtonListener previousAnimation = cameraSettingsActivity.fadeAnimation;
            if (previousAnimation != null) {
                previousAnimation.cancel();
            }
            // The new fade to alpha 0 is stored as fadeAnimation so that a later call can cancel
            // it. Its listener is a FilterController built with kind 2 and this object.
            CameraQrButtonListener fadeOut = ViewCompat.animate(cameraSettingsActivity.actionModeView);
            fadeOut.alpha(0.0f);
            cameraSettingsActivity.fadeAnimation = fadeOut;
            fadeOut.setListener(new FilterController(2, this));
        }
        // actionMode is cleared before the insets request and refreshState, so both see no active
        // mode.
        cameraSettingsActivity.actionMode = null;
        ViewGroup viewGroup = cameraSettingsActivity.subDecor;
        WeakHashMap weakHashMap = ViewCompat.animatorMap;
        // The sub-decor is asked to apply insets again now that actionMode is null.
        InsetsHelper.requestApplyInsets(viewGroup);
        cameraSettingsActivity.refreshState();
    }


    /**
     * Requests a fresh insets pass, then asks the app's callback to prepare the wrapped mode with
     * a wrapped menu. The callback's answer is returned unchanged.
     */
    public boolean prepareActionMode(ActionModeBase actionMode, Menu menu) {
        ViewGroup viewGroup = ((CameraSettingsActivity) this.secondary).subDecor;
        WeakHashMap weakHashMap = ViewCompat.animatorMap;
        InsetsHelper.requestApplyInsets(viewGroup);
        MenuItemCallback menuItemCallback = (MenuItemCallback) this.primary;
        ActionMode.Callback callback = (ActionMode.Callback) menuItemCallback.callback;
        ActionModeWrapper wrappedMode = menuItemCallback.wrapActionMode(actionMode);
        // menus maps each framework Menu to its wrapper for the life of menuItemCallback.
        ArrayMapCompat arrayMapCompat = (ArrayMapCompat) menuItemCallback.menus;
        // Each framework menu is wrapped once and cached, so repeated prepares reuse the same
        // wrapper.
        Menu menu2 = (Menu) arrayMapCompat.get(menu);
        if (menu2 == null) {
            // The framework menu is cast to MenuBuilder, so a menu of any other class fails here
            // with ClassCastException.
            menu2 = new ImportSettingActivity((Context) menuItemCallback.context, (MenuBuilder) menu);
            arrayMapCompat.put(menu, menu2);
        }
        return callback.onPrepareActionMode(wrappedMode, menu2);
    }


    /**
     * Parsing starts only at the first attribute named "id" and then returns. Without such an
     * attribute, nothing is parsed or stored.
     */
    public void parseConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        // A fresh set is made on each call. SparseArray.put replaces any set already stored under
        // the same identifier.
        ConstraintSet constraintSet = new ConstraintSet();
        int attributeCount = xmlResourceParser.getAttributeCount();
        for (int i = 0; i < attributeCount; i++) {
            String attributeName = xmlResourceParser.getAttributeName(i);
            String attributeValue = xmlResourceParser.getAttributeValue(i);
            // The name test is exact and case-sensitive, so an attribute named "ID" is not taken.
            if (attributeName != null && attributeValue != null && "id".equals(attributeName)) {
                // Here 47 is the char code of '/'. A value such as "@+id/title" is looked up by
                // the text after the slash.
                int identifier = attributeValue.contains("/") ? context.getResources().getIdentifier(attributeValue.substring(attributeValue.indexOf(47) + 1), "id", context.getPackageName()) : -1;
                // A value without a slash falls back to the digits after its first character, so
                // "x42" gives 42. A non-numeric remainder throws NumberFormatException, which is
                // not caught here. A one-character value keeps -1.
                if (identifier == -1 && attributeValue.length() > 1) {
                    identifier = Integer.parseInt(attributeValue.substring(1));
                }
                // A read error ends parsing silently, and the partly filled set is still stored
                // under the identifier.
                try {
                    ConstraintEntry constraint = null;
                    // Event codes follow XmlPullParser: 0 is the document start, 1 the document
                    // end, 2 a start tag and 3 an end tag. The loop starts at the parser's current
                    // event, so events the caller already consumed are not read again. The label
                    // lets the constraintset case leave the loop and not just the switch.
                    parsing:
                    for (int eventType = xmlResourceParser.getEventType(); eventType != 1; eventType = xmlResourceParser.next()) {
                        if (eventType == 0) {
                            xmlResourceParser.getName();
                        } else if (eventType == 2) {
                            // Start tags are compared with their exact case, so "constraint" in
                            // lowercase starts nothing here.
                            switch (xmlResourceParser.getName()) {
                                // These child tags need an open constraint, or a RuntimeException
                                // is thrown that carries the XML line number.
                                case "CustomMethod":
                                case "CustomAttribute":
                                    if (constraint == null) {
                                        // The message carries the line of the offending tag, which
                                        // points to the child that came before any Barrier,
                                        // Guideline, Constraint or ConstraintOverride.
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    CustomAttributes.parse(context, xmlResourceParser, constraint.customAttributes);
                                    break;
                                // Barrier, Guideline, Constraint and ConstraintOverride each start
                                // a new entry, replacing any that was not closed. Only
                                // ConstraintOverride passes true.
                                case "Barrier":
                                    constraint = ConstraintSet.g(context, Xml.asAttributeSet(xmlResourceParser), false);
                                    constraint.layout.helperType = 1;
                                    break;
                                case "Transform":
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    // Transform, Motion, PropertySet and Layout each fill their
                                    // own part of the one open entry, so several of them inside
                                    // one Constraint add up.
                                    constraint.transform.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    break;
                                case "Guideline":
                                    constraint = ConstraintSet.g(context, Xml.asAttributeSet(xmlResourceParser), false);
                                    constraint.layout.isGuideline = true;
                                    break;
                                case "ConstraintOverride":
                                    constraint = ConstraintSet.g(context, Xml.asAttributeSet(xmlResourceParser), true);
                                    break;
                                case "Motion":
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    constraint.motion.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    break;
                                case "Constraint":
                                    constraint = ConstraintSet.g(context, Xml.asAttributeSet(xmlResourceParser), false);
                                    break;
                                case "PropertySet":
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    constraint.propertySet.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    break;
                                case "Layout":
                                    if (constraint == null) {
                                        throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                    }
                                    constraint.layout.fillFromAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                    break;
                                default:
                                    // Unknown start tags are skipped, and their attributes are not
                                    // read.
                                    break;
                            }
                        } else if (eventType == 3) {
                            // End tags are matched in lowercase, while start tags above are
                            // matched exactly. A closing guideline, constraint or
                            // constraintoverride stores the entry by its viewId and clears it.
                            switch (xmlResourceParser.getName().toLowerCase(Locale.ROOT)) {
                                case "guideline":
                                case "constraint":
                                case "constraintoverride":
                                    constraintSet.c.put(constraint.viewId, constraint);
                                    constraint = null;
                                    break;
                                case "constraintset":
                                    // Parsing stops at the closing constraintset tag, and the rest
                                    // of the document is left unread.
                                    break parsing;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (XmlPullParserException | IOException unused) {
                }
                ((SparseArray) this.secondary).put(identifier, constraintSet);
                return;
            }
        }
    }


    /**
     * This records code to id, then rewrites the whole map as two parallel arrays where index k in
     * uriSources pairs with index k in uriTimestamps. Every stored value must be a Long.
     */
    public void saveUriState() {
        ScreenEventLogger screenEventLogger = (ScreenEventLogger) this.secondary;
        // host is taken to be an AnalyticsApp, and storage is checked before each use.
        AnalyticsApp app = (AnalyticsApp) screenEventLogger.host;
        AppStorage appStorage = app.storage;
        AnalyticsApp.checkInitialized(appStorage);
        SparseArray uriTimestamps = appStorage.getUriTimestamps();
        MessageEvent messageEvent = (MessageEvent) this.primary;
        // put replaces any earlier id for the same code, so each code keeps only its latest value.
        uriTimestamps.put(messageEvent.code, messageEvent.id);
        AppStorage appStorage2 = app.storage;
        AnalyticsApp.checkInitialized(appStorage2);
        // Both arrays are sized once, after the new entry has been added.
        int[] iArr = new int[uriTimestamps.size()];
        long[] jArr = new long[uriTimestamps.size()];
        for (int i = 0; i < uriTimestamps.size(); i++) {
            iArr[i] = uriTimestamps.keyAt(i);
            // keyAt walks keys in ascending order, so uriSources comes out sorted. For codes put
            // as 5 and then 2, uriSources is [2, 5] with the matching timestamps in the same
            // positions. A null value throws NullPointerException when it is unboxed.
            jArr[i] = (Long) uriTimestamps.valueAt(i);
        }
        Bundle bundle = new Bundle();
        bundle.putIntArray("uriSources", iArr);
        bundle.putLongArray("uriTimestamps", jArr);
        // The whole map is saved every time, not only the new entry.
        appStorage2.uriState.save(bundle);
    }

    public void onError(Throwable th) {
        switch (this.kind) {
            case 3: {
                int i;
                MessageEvent messageEvent = (MessageEvent) this.primary;
                ScreenEventLogger screenEventLogger = (ScreenEventLogger) this.secondary;
                // The thread check runs before any logger state changes.
                screenEventLogger.ensureWorkerThread();
                // registrationPending is cleared on every path, whatever the outcome.
                screenEventLogger.registrationPending = false;
                AnalyticsApp analyticsApp = (AnalyticsApp) screenEventLogger.host;
                AnalyticsConfig config = analyticsApp.config;
                LogTarget logTarget = analyticsApp.log;
                // 1 = retry later, 2 = retry with backoff, 3 = drop the trigger
                if (config.isEnabled(null, AnalyticsFlags.TRIGGER_ERROR_HANDLING)) {
                    // With error handling turned off, or when the message is null, the result is
                    // always the backoff path.
                    String message = th.getMessage();
                    // backgroundRestricted is reset before the error is classified. It is set
                    // again only on the retry-later path, when the message contains "Background".
                    screenEventLogger.backgroundRestricted = false;
                    if (message != null) {
                        // IllegalStateException, "garbage collected" messages and
                        // ServiceUnavailableException retry later. A SecurityException drops the
                        // trigger unless its message ends in READ_DEVICE_CONFIG. Every other error
                        // backs off.
                        if (!(th instanceof IllegalStateException) && !message.contains("garbage collected") && !th.getClass().getSimpleName().equals("ServiceUnavailableException")) {
                            i = (!(th instanceof SecurityException) || message.endsWith("READ_DEVICE_CONFIG")) ? 2 : 3;
                        } else {
                            if (message.contains("Background")) {
                                screenEventLogger.backgroundRestricted = true;
                            }
                            i = 1;
                        }
                    } else {
                        i = 2;
                    }
                } else {
                    i = 2;
                }
                // Subtracting one maps 1, 2 and 3 to 0, 1 and 2. Zero falls through to the
                // retry-later path, 1 takes the backoff path and 2 drops the trigger.
                int i3 = i - 1;
                if (i3 != 0) {
                    // Any value other than 0 and 1 takes this drop branch.
                    if (i3 != 1) {
                        AnalyticsApp.checkLogInitialized(logTarget);
                        // The app id and the throwable are logged as an error before the trigger
                        // is given up.
                        logTarget.errorLog.log("registerTriggerAsync failed. Dropping URI. App ID, Throwable", LogTarget.wrap(analyticsApp.getIdentity().getAppId()), th);
                        // A dropped trigger is still written to the stored URI state, and the
                        // delay is reset before the next trigger is processed.
                        saveUriState();
                        screenEventLogger.retryDelay = 1;
                        // After a drop, processing goes straight on to the next trigger instead of
                        // waiting.
                        screenEventLogger.processNextTrigger();
                        return;
                    }
                    // The backoff path always queues the trigger again first, whether or not a
                    // retry is then scheduled.
                    screenEventLogger.getPendingTriggers().add(messageEvent);
                    int i4 = screenEventLogger.retryDelay;
                    // Backoff doubles the delay after each scheduled retry (1, 2, 4, 8 seconds and
                    // so on). Once the delay exceeds TRIGGER_RETRY_LIMIT it resets to 1 and
                    // nothing is scheduled, so the trigger waits in the pending list for a later
                    // pass.
                    if (i4 > ((Integer) AnalyticsFlags.TRIGGER_RETRY_LIMIT.get(null)).intValue()) {
                        // Example with a limit of 8: delays 1, 2, 4 and 8 each schedule a retry,
                        // and the next failure sees 16 > 8, resets to 1 and schedules nothing.
                        screenEventLogger.retryDelay = 1;
                        AnalyticsApp.checkLogInitialized(logTarget);
                        logTarget.warningLog.log("registerTriggerAsync failed. May try later. App ID, throwable", LogTarget.wrap(analyticsApp.getIdentity().getAppId()), LogTarget.wrap(th.toString()));
                        return;
                    } else {
                        AnalyticsApp.checkLogInitialized(logTarget);
                        // The delay logged here is the value the retry below is scheduled with.
                        logTarget.warningLog.logDetailed("registerTriggerAsync failed. App ID, delay in seconds, throwable", LogTarget.wrap(analyticsApp.getIdentity().getAppId()), LogTarget.wrap(String.valueOf(screenEventLogger.retryDelay)), LogTarget.wrap(th.toString()));
                        // The retry task is created once and reused for every later backoff.
                        if (screenEventLogger.retryTask == null) {
                            screenEventLogger.retryTask = new UsbReceiver(screenEventLogger, analyticsApp, 1);
                        }
                        // This schedules with the delay read before the doubling on the next line.
                        // With a delay of 4, the retry runs after 4000 ms and the next delay
                        // becomes 8.
                        screenEventLogger.retryTask.schedule(i4 * 1000L);
                        // The field is doubled by adding it to itself. The delay above is held in
                        // seconds and multiplied by 1000L, so the millisecond value is worked out
                        // in long arithmetic.
                        screenEventLogger.retryDelay += screenEventLogger.retryDelay;
                        return;
                    }
                }
                // Retry-later path: the delay goes back to 1 and the trigger is queued without any
                // schedule, so it waits for the next processing pass.
                AnalyticsApp.checkLogInitialized(logTarget);
                logTarget.warningLog.log("registerTriggerAsync failed with retriable error. Will try later. App ID, throwable", LogTarget.wrap(analyticsApp.getIdentity().getAppId()), LogTarget.wrap(th.toString()));
                screenEventLogger.retryDelay = 1;
                screenEventLogger.getPendingTriggers().add(messageEvent);
                return;
            }
        }
    }

    public void onSuccess(Object obj) {
        switch (this.kind) {
            case 9: {
                EncodedFrame frame = (EncodedFrame) obj;
                // getClass throws NullPointerException for a null frame before any encoder work
                // starts.
                frame.getClass();
                try {
                    if (false) {
                        throw (ProcessingException) null;
                    }
                    VideoEncoder videoEncoder = (VideoEncoder) ((e_2) this.secondary).r;
                    // A frame that reaches a released encoder is closed here, since it will not be
                    // submitted.
                    if (videoEncoder.released.get()) {
                        frame.close();
                    } else {
                        o_2 sufferer = new o_2(videoEncoder, 29, frame);
                        Objects.requireNonNull(frame);
                        // The frame is submitted together with an o_2 task and a CallbackTask of
                        // kind 6, both built around the same frame.
                        videoEncoder.submit(sufferer, new CallbackTask(6, frame));
                    }
                } catch (ProcessingException e) {
                }
                break;
            }
            case 10: {
                EncodedFrame frame2 = (EncodedFrame) obj;
                // Kind 10 mirrors kind 9 for audio, reaching the encoder through the MessageBus's
                // audioEncoder field.
                frame2.getClass();
                try {
                    if (false) {
                        throw (ProcessingException) null;
                    }
                    AudioEncoder audioEncoder = (AudioEncoder) ((MessageBus) this.secondary).audioEncoder;
                    if (audioEncoder.released.get()) {
                        // As with video, a frame that reaches a released audio encoder is closed
                        // and not submitted.
                        frame2.close();
                    } else {
                        ResultRunnable sufferer2 = new ResultRunnable(audioEncoder, 3, frame2);
                        Objects.requireNonNull(frame2);
                        // The audio frame is submitted with a ResultRunnable of kind 3 and a
                        // CallbackTask of kind 6, both built around the same frame.
                        audioEncoder.submit(sufferer2, new CallbackTask(6, frame2));
                    }
                } catch (ProcessingException e) {
                }
                break;
            }
        }
    }
}
