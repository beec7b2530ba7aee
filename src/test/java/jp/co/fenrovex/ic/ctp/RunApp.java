/*
 * Launches the app for inspection instead of asserting anything. launch builds the named or
 * launcher activity and saves a first screenshot. It then walks the taps property: topWindow picks
 * the topmost dialog or the activity window, scrollToEnd scrolls it, find looks up the view, and
 * performClick taps it. After each step, shot saves a PNG of the activity window, plus one of a
 * dialog still on top, and print writes the visible view tree to standard output.
 */
package jp.co.fenrovex.ic.ctp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user does: mvn -q test -Dtest=RunApp [-Dactivity=fully.qualified.Activity].
 * The manifest's Application is created first, then the launcher (or the named) activity; the screen
 * is saved as target/screenshots/NAME.png and the texts it shows are printed.
 * -Dtaps=A,B,... then acts as a user: for each entry it reads the topmost dialog (or the screen) to
 * its end (scroll views scrolled down, as agreements ask), taps the visible view whose text or id
 * name is the entry, and saves the screen (and a dialog still shown) as NAME-N.png. An entry "usb"
 * plugs the stand-in camera into the USB port instead (the attach intent reaches the activity) and
 * waits up to 10 s for its session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
  @Test public void launch() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The launcher intent from the package manager supplies both the default class name and the
    // intent the chosen activity is started with.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    String name = System.getProperty("activity", intent.getComponent().getClassName());
    // Points the launcher intent at the chosen class; asSubclass throws ClassCastException when
    // the named class is not an Activity.
    intent.setClassName(app, name);
    org.robolectric.android.controller.ActivityController<? extends Activity> controller =
        Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    Activity a = controller.get();
    shot(a, "start");
    String taps = System.getProperty("taps", "");
    int n = 0;
    // The empty case is special-cased because "".split(",") returns one empty entry, which would
    // otherwise count as a tap on a view named "".
    for (String entry : taps.isEmpty() ? new String[0] : taps.split(",")) {
      n++;
      // Drains work posted by the previous step before the next one reads the screen.
      ShadowLooper.idleMainLooper();
      if (entry.trim().equals("usb")) {
        android.hardware.usb.UsbDevice device = com.fenrovex.eos.ShadowSDK.plugIn(a);
        // newIntent hands the attach intent to the running activity's onNewIntent, carrying the
        // device that plugIn returned.
        controller.newIntent(new Intent(android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED)
            .putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, device));
        // At most 500 rounds of 20 ms, about 10 s; the loop ends early once cameraOpen reports a
        // session, and a further 200 ms pause plus a drain follow either way.
        for (int i = 0; i < 500 && !cameraOpen(); i++) {
          ShadowLooper.idleMainLooper();
          Thread.sleep(20);
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        System.out.println("tap " + n + ": usb");
        shot(a, String.valueOf(n));
        continue;
      }
      View top = topWindow(a);
      scrollToEnd(top);
      ShadowLooper.idleMainLooper();
      // The dialog tree is searched first, then the activity's decor view, so a dialog's button
      // wins over a same-named view beneath it.
      View target = find(top, entry.trim());
      if (target == null) target = find(a.getWindow().getDecorView(), entry.trim());
      if (target == null) {
        System.out.println("tap " + n + ": no view \"" + entry + "\"");
        // The first entry with no matching view stops the run, and later entries are skipped.
        break;
      }
      // A disabled view is still clicked; the log marks it so the screenshot can be read with that
      // in mind.
      System.out.println("tap " + n + ": " + entry + (target.isEnabled() ? "" : " (disabled)"));
      target.performClick();
      ShadowLooper.idleMainLooper();
      shot(a, String.valueOf(n));
    }
  }

  /** Whether the camera SDK has a camera with an open session (read by name: the SDK is app code). */
  static boolean cameraOpen() {
    try {
      // All three lookups go through public fields by name; ReflectiveOperationException covers a
      // missing class, a missing field and denied access, so each of these reads as no open
      // camera.
      Object core = Class.forName("com.fenrovex.eos.EOSCore").getField("instance").get(null);
      Object camera = core.getClass().getField("connectedCamera").get(core);
      return camera != null && camera.getClass().getField("sessionOpen").getBoolean(camera);
    } catch (ReflectiveOperationException e) {
      return false;
    }
  }

  /** The decor view of the last dialog still shown, else of the activity. */
  static View topWindow(Activity a) {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    // Walks from the most recently shown dialog backwards, passing over dialogs that were
    // dismissed or have no window.
    for (int i = shown.size() - 1; i >= 0; i--) {
      Dialog d = shown.get(i);
      if (d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
    }
    return a.getWindow().getDecorView();
  }

  static void scrollToEnd(View v) {
    // Hidden subtrees are skipped, matching find and print, which also ignore invisible views.
    if (v.getVisibility() != View.VISIBLE) return;
    if (v instanceof ScrollView && ((ScrollView) v).getChildCount() > 0) {
      ((ScrollView) v).scrollTo(0, ((ScrollView) v).getChildAt(0).getHeight());
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) scrollToEnd(g.getChildAt(i));
    }
  }

  /** A shown view whose text or id name is entry. */
  static View find(View v, String entry) {
    // Depth-first in child order, so when several views match, the first visible one wins.
    if (v.getVisibility() != View.VISIBLE) return null;
    if (v instanceof TextView && entry.contentEquals(((TextView) v).getText())) return v;
    if (v.getId() != View.NO_ID) {
      try {
        // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
        // that have no resource name, such as generated ones.
        if (entry.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
      } catch (RuntimeException notNamed) {
        // an id without a name
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View found = find(g.getChildAt(i), entry);
        if (found != null) return found;
      }
    }
    return null;
  }

  static void shot(Activity a, String tag) throws Exception {
    View root = a.getWindow().getDecorView();
    // createBitmap rejects a zero width or height, so the decor view must already be laid out; the
    // dialog branch checks its size for the same reason.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    // Named after the activity's simple name and the tag, for example -start for the first shot
    // and -3 for the third tap.
    File f = new File("target/screenshots/" + a.getClass().getSimpleName() + "-" + tag + ".png");
    f.getParentFile().mkdirs();
    try (OutputStream os = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
    System.out.println("screenshot: " + f);
    print(root, "");
    View top = topWindow(a);
    // Runs only when topWindow returned a dialog's decor view, since the activity's own root has
    // already been saved.
    if (top != root && top.getWidth() > 0 && top.getHeight() > 0) {
      Bitmap dialog = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
      top.draw(new Canvas(dialog));
      File d = new File("target/screenshots/" + a.getClass().getSimpleName() + "-" + tag + "-dialog.png");
      try (OutputStream os = new FileOutputStream(d)) { dialog.compress(Bitmap.CompressFormat.PNG, 100, os); }
      System.out.println("dialog: " + d);
      print(top, "  ");
    }
  }

  static void print(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    // Leaf views without text are left out, while every visible group is printed so the nesting
    // stays readable; each level adds two spaces.
    if (!text.isEmpty() || v instanceof ViewGroup) System.out.println(indent + v.getClass().getSimpleName() + text);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
    }
  }
}
