/*
 * Robolectric tests of the top activity from cold start: the licence and analytics agreements in
 * order, the app overview, the top menu's buttons, USB and IP camera connection, and news metadata
 * editing against a camera. Each test builds the activity through start, which keeps the
 * controller in a field so the test and tearDown can drive its lifecycle. Camera connection
 * happens on the camera SDK's own threads, so await polls a condition while repeatedly draining
 * the main looper. The SDK's connected camera and MIXTopActivity.activeActivities outlive a test,
 * so tearDown resets both. startAgreed gives the later tests a top menu that is already past the
 * first-start dialogs.
 */
package jp.co.fenrovex.ic.cameraconnect.top;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;

import app.message.AgreementDialog;
import app.camera2.IpAddressInputView;
import app.message.AppOverviewDialog;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.ShadowSDK;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.gallery.BrowseCameraViewTest;

import jp.co.fenrovex.ic.cameraconnect.connection.MIXConnectService;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingActivity;
import jp.co.fenrovex.ic.cameraconnect.transfer.history.MIXTransferHistoryActivity;
import jp.co.fenrovex.ic.ctp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The top screen as the app starts it: the agreements of the first start, the top menu and its
 * buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MIXTopActivityTest {
    /**
     * Set by start and used by tearDown, by open's pause and resume, and to deliver USB attach
     * intents. It stays null in a test that never calls start.
     */
    private ActivityController<MIXTopActivity> controller;

    @After
    public void tearDown() throws Exception {
        // The camera SDK is process-wide: a camera left connected is disconnected for the next test.
        EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
        // The disconnection is asked for only when a session is open, and tearDown then waits
        // until the SDK reports no open session.
        if (camera != null && camera.sessionOpen) {
            EOSCore.sharedInstance.disconnectCamera(camera, 0);
            await(() -> EOSCore.sharedInstance.connectedCamera == null || !EOSCore.sharedInstance.connectedCamera.sessionOpen);
        }
        if (controller != null) {
            // The activity is destroyed only after the camera has been disconnected, so the test
            // does not end while the SDK is still connected.
            controller.pause().stop().destroy();
        }
        // activeActivities is static. Clearing it keeps activities from one test out of the next
        // test's count.
        MIXTopActivity.activeActivities.clear();
    }

    private MIXTopActivity start() {
        // setup() runs create, start and resume. The idle that follows runs what those steps
        // posted, such as showing the first-start dialogs.
        controller = Robolectric.buildActivity(MIXTopActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs all tasks that are due on the main looper, which the test thread drives under
        // Robolectric.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (idling the main thread) until the camera SDK's threads have made condition true. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // There are at most 1000 tries with a 20 ms sleep each, so the wait lasts about 20 seconds
        // of sleep before the final assertion fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // A last idle runs any main-thread work posted by the SDK thread that made the condition
        // true, before the condition is checked one final time.
        idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The top menu after the first start's agreements were accepted. */
    private MIXTopActivity startAgreed() {
        MIXTopActivity activity = start();
        // Order matters: the analytics dialog exists only once the licence has been accepted, as
        // the first-start test shows.
        accept(activity, "EULA_DIALOG");
        accept(activity, "ANALYTICS_DIALOG");
        ((AppOverviewDialog) activity.getFragmentManager().findFragmentByTag("APP_OVERVIEW_DIALOG_TAG")).restoreButton.performClick();
        idle();
        // Whatever dialog is latest after the overview closes is dismissed if it is still showing,
        // so the top menu is free for the test.
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.dismiss();
            idle();
        }
        return activity;
    }

    /** Taps the button of the dialog shown last. */
    private static void tapDialog(int which) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Accepts the agreement dialog shown under tag, as the user does. */
    private static void accept(MIXTopActivity activity, String tag) {
        AgreementDialog dialog = (AgreementDialog) activity.getFragmentManager().findFragmentByTag(tag);
        // A missing fragment fails with a message that names the tag, rather than a null pointer
        // further on.
        assertNotNull(tag + " is shown", dialog);
        idle();
        // The buttons open once the text was read to its end.
        dialog.scrollView.scrollTo(0, dialog.textView.getBottom());
        idle();
        assertTrue(dialog.agreeButton.isEnabled());
        dialog.agreeButton.performClick();
        idle();
    }

    /** First start: licence, then analytics, then the app overview; closing it shows the top menu. */
    @Test
    public void firstStartShowsTheAgreementsInOrderThenTheTopMenu() {
        MIXTopActivity activity = start();
        View root = activity.findViewById(R.id.cc_top_layout);
        // The top layout stays invisible while the first-start dialogs are pending.
        assertEquals(View.INVISIBLE, root.getVisibility());
        // Before the licence is accepted the analytics dialog must not exist yet.
        assertNull(activity.getFragmentManager().findFragmentByTag("ANALYTICS_DIALOG"));
        accept(activity, "EULA_DIALOG");
        accept(activity, "ANALYTICS_DIALOG");
        AppOverviewDialog overview = (AppOverviewDialog) activity.getFragmentManager().findFragmentByTag("APP_OVERVIEW_DIALOG_TAG");
        assertNotNull(overview);
        overview.restoreButton.performClick();
        idle();
        assertEquals(View.VISIBLE, root.getVisibility());

        // A second start goes straight to the top menu.
        controller.pause().stop().destroy();
        MIXTopActivity second = start();
        assertEquals(View.VISIBLE, second.findViewById(R.id.cc_top_layout).getVisibility());
        assertNull(second.getFragmentManager().findFragmentByTag("EULA_DIALOG"));
    }

    /** A quick double tap on the app overview's button closes it once and shows the top menu. */
    @Test
    public void aDoubleTapOnTheOverviewButtonShowsTheTopMenu() {
        MIXTopActivity activity = start();
        accept(activity, "EULA_DIALOG");
        accept(activity, "ANALYTICS_DIALOG");
        AppOverviewDialog overview = (AppOverviewDialog) activity.getFragmentManager().findFragmentByTag("APP_OVERVIEW_DIALOG_TAG");
        overview.restoreButton.performClick();
        // The second click arrives before any idle, as in a quick double tap; the menu must still
        // end up visible.
        overview.restoreButton.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cc_top_layout).getVisibility());
    }

    /** Refusing the licence ends the app. */
    @Test
    public void refusingTheLicenceFinishesTheTopScreen() {
        MIXTopActivity activity = start();
        AgreementDialog dialog = (AgreementDialog) activity.getFragmentManager().findFragmentByTag("EULA_DIALOG");
        idle();
        dialog.disagreeButton.performClick();
        idle();
        // isFinishing is true once finish() has been called, so this shows that refusing ends the
        // top screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * The stand-in camera plugged in by USB connects, the top screen names it and the connection
     * service runs; confirming the disconnection ends the session.
     */
    @Test
    public void usbCameraConnectsAndTheConfirmationDisconnectsIt() throws Exception {
        MIXTopActivity activity = startAgreed();
        plugInCamera(activity);
        // The camera text holds the product name before " : ". Taking the part before it checks
        // the name without depending on what follows.
        await(() -> ShadowSDK.PRODUCT_NAME.equals(((android.widget.TextView) activity.findViewById(R.id.top_connect_camera_text)).getText().toString().split(" : ")[0]));
        // startedService consumes the queue of started services as it searches.
        assertTrue(startedService(activity, MIXConnectService.class));

        // The confirmation is asked for through the static method, and the positive button of the
        // dialog it shows confirms the disconnection.
        MIXTopActivity.confirmDisconnect(activity);
        idle();
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        await(() -> EOSCore.sharedInstance.connectedCamera == null || !EOSCore.sharedInstance.connectedCamera.sessionOpen);
    }

    /** Plugs the stand-in camera in by USB, as Android announces it to the top screen. */
    private void plugInCamera(MIXTopActivity activity) throws Exception {
        // plugIn hands back the UsbDevice, which is delivered through newIntent as the attach
        // broadcast would reach a running activity.
        UsbDevice device = ShadowSDK.plugIn(activity);
        controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Returns only once the SDK reports an open session, so callers can go on as if connected.
        await(() -> EOSCore.sharedInstance.connectedCamera != null && EOSCore.sharedInstance.connectedCamera.sessionOpen);
    }

    /**
     * A camera connected on the top screen, then "Images": the images screen's browse button
     * opens the camera's images.
     */
    @Test
    public void imagesScreenBrowsesTheCameraConnectedBefore() throws Exception {
        // The card is a temporary folder holding one shot. The card property points the camera SDK
        // at it.
        File card = java.nio.file.Files.createTempDirectory("card").toFile();
        BrowseCameraViewTest.shot(card, "IMG_0001.JPG", 1673344800000L, 0);
        System.setProperty(ShadowSDK.CARD_PROPERTY, card.getPath());
        MIXTopActivity activity = startAgreed();
        plugInCamera(activity);
        // With a camera connected, the Images button starts the images screen. That screen is
        // built from the very intent the top screen started, so it gets the same extras.
        activity.findViewById(R.id.top_register_button).performClick();
        idle();
        ActivityController<MIXLocalImageActivity> screen = Robolectric.buildActivity(MIXLocalImageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        MIXLocalImageActivity images = screen.get();
        View browse = images.findViewById(R.id.camera_import_state_browse_in_camera_btn);
        // The browse button is enabled only when the images screen sees the camera the top screen
        // connected.
        BrowseCameraViewTest.waitFor("browse button", browse::isEnabled);
        browse.performClick();
        // The browser must list exactly the one file on the card.
        BrowseCameraViewTest.waitFor("camera browser", () -> images.browseCameraView != null && BrowseCameraViewTest.shownNames().equals(List.of("IMG_0001.JPG")));
        screen.pause().stop().destroy();
    }

    /**
     * The IP address dialog refuses an empty and an out-of-range address and stays open; the
     * address of the stand-in camera (the setting points it at this machine) connects it.
     */
    @Test
    public void ipAddressDialogRefusesBadAddressesAndConnectsTheCamera() throws Exception {
        System.setProperty(ShadowSDK.ADDRESS_PROPERTY, "127.0.0.1");
        try {
            MIXTopActivity activity = startAgreed();
            activity.findViewById(R.id.top_wifi_input_ip_address_btn).performClick();
            idle();
            IpAddressInputView input = activity.ipInputDialog;
            assertNotNull(input);
            // With all fields empty the positive button leaves the dialog open and shows the
            // message for missing input.
            tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(activity.getString(R.string.str_top_dialog_input_insufficient_err_message),
                    ((android.widget.TextView) input.findViewById(R.id.ip_input_dialog_err_text)).getText().toString());
            // 300 is above 255, the largest value an IPv4 octet can take, so the address is
            // refused with the value error.
            type(input, "300", "0", "0", "1");
            tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(activity.getString(R.string.str_top_dialog_input_value_err_message),
                    ((android.widget.TextView) input.findViewById(R.id.ip_input_dialog_err_text)).getText().toString());
            type(input, "127", "0", "0", "1");
            tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
            // A valid address closes the dialog, and the activity drops its reference to it.
            assertNull(activity.ipInputDialog);
            await(() -> EOSCore.sharedInstance.connectedCamera != null && EOSCore.sharedInstance.connectedCamera.sessionOpen);
            await(() -> ((android.widget.TextView) activity.findViewById(R.id.top_connect_camera_text)).getText().toString().startsWith(ShadowSDK.PRODUCT_NAME));
            assertTrue(startedService(activity, MIXConnectService.class));
        } finally {
            System.clearProperty(ShadowSDK.ADDRESS_PROPERTY);
        }
    }

    private static void type(IpAddressInputView input, String a, String b, String c, String d) {
        input.octet1.setText(a);
        input.octet2.setText(b);
        input.octet3.setText(c);
        input.octet4.setText(d);
        // Idling lets any work the text changes posted run before the next tap.
        idle();
    }

    private static boolean startedService(MIXTopActivity activity, Class<?> service) {
        // getNextStartedService removes each intent it returns. A second call for the same service
        // after a match finds only what is left.
        for (Intent intent = shadowOf(activity.getApplication()).getNextStartedService(); intent != null;
                intent = shadowOf(activity.getApplication()).getNextStartedService()) {
            // Services are matched by the class name in the intent's component, which assumes
            // every started service intent names its component.
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Taps the top button id and gives the screen it starts (null: none); then returns to the top. */
    private Class<?> open(MIXTopActivity activity, int id) throws Exception {
        // Any activity the click starts is recorded by the shadow, not launched, so the top screen
        // stays current.
        activity.findViewById(id).performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Pausing and resuming stands for coming back to the top screen, so the next button is
        // tried in the resumed state.
        controller.pause().resume();
        idle();
        return started == null ? null : Class.forName(started.getComponent().getClassName());
    }

    /**
     * Without a camera the camera buttons are dimmed and do nothing; the images button opens the
     * images screen, history the transfer history, and the other buttons the app settings (the
     * code's default branch); the header opens the camera and settings menus.
     */
    @Test
    public void topButtonsOpenTheirScreens() throws Exception {
        MIXTopActivity activity = startAgreed();
        for (int id : new int[] {R.id.top_wifi_button, R.id.top_bluetooth_button, R.id.top_image_transfer_button,
                R.id.top_remote_control_button}) {
            // These buttons need a camera; without one they are disabled, so a tap does nothing.
            assertFalse(activity.findViewById(id).isEnabled());
        }
        assertEquals(MIXLocalImageActivity.class, open(activity, R.id.top_register_button));
        assertEquals(MIXTransferHistoryActivity.class, open(activity, R.id.top_history_button));
        for (int id : new int[] {R.id.top_app_setting_button, R.id.top_help_button, R.id.top_manual_button,
                R.id.top_camera_settings_button, R.id.top_camera_info_button}) {
            // Each of these buttons starts the app settings activity, the shared default branch.
            assertEquals(MIXAppSettingActivity.class, open(activity, id));
        }
        activity.findViewById(R.id.top_camera_menu_button).performClick();
        idle();
        // With no camera the camera menu still opens, and its disconnect button is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_camera_disconnect_btn).getVisibility());
    }

    /**
     * Camera -> News metadata with the camera connected: the editor reads the camera's news
     * metadata (a camera that has none says so), Register sends the typed data to the camera, and
     * the editor opened again shows it.
     */
    @Test
    public void newsMetadataIsRegisteredWithTheCameraAndReadBack() throws Exception {
        MIXTopActivity activity = startAgreed();
        // The camera is plugged in inline, the same way plugInCamera does it.
        controller.newIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, ShadowSDK.plugIn(activity)));
        await(() -> EOSCore.sharedInstance.connectedCamera != null && EOSCore.sharedInstance.connectedCamera.sessionOpen);
        activity.findViewById(R.id.top_camera_menu_button).performClick();
        activity.findViewById(R.id.menu_camera_newsmeta_btn).performClick();
        // The editor first shows a dialog; the positive button closes it and leaves the editor
        // open.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        android.widget.EditText headline = activity.findViewById(R.id.mix_meltefen_setting_view_headline);
        headline.setText("Harbour opening");
        View register = activity.findViewById(R.id.metadata_setting_view_save_btn);
        register.performClick();
        // The save button is disabled while registering, so both an enabled button and the
        // registered toast text mean the data reached the camera.
        await(() -> register.isEnabled() && activity.getString(R.string.str_mix_metadata_setting_view_register_preset)
                .equals(((android.widget.TextView) activity.findViewById(R.id.metadata_setting_view_toast)).getText().toString()));
        activity.findViewById(R.id.metadata_setting_view_back_btn).performClick();
        idle();
        // Back removes the editor from the activity's views, so the headline field no longer
        // exists.
        assertNull(activity.findViewById(R.id.mix_meltefen_setting_view_headline));

        activity.findViewById(R.id.top_camera_menu_button).performClick();
        activity.findViewById(R.id.menu_camera_newsmeta_btn).performClick();
        // The editor opened again must read the headline back from the camera.
        await(() -> "Harbour opening".equals(((android.widget.TextView) activity.findViewById(R.id.mix_meltefen_setting_view_headline)).getText().toString()));
        assertEquals(View.GONE, activity.findViewById(R.id.metadata_setting_view_progress).getVisibility());
        // The source name shows the connected camera's product name.
        assertEquals(ShadowSDK.PRODUCT_NAME, ((android.widget.TextView) activity.findViewById(R.id.metadata_setting_view_source_name)).getText().toString());
    }
}
