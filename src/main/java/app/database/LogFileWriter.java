/*
 * Bundles many unrelated helpers behind one class: a constructor fills the int tag kind and the
 * two untyped slots primary and secondary, and each method casts those slots to the type it
 * expects. A method therefore only works on an instance built by the matching constructor, and a
 * mismatch surfaces as a ClassCastException or NullPointerException. Uses include barcode line
 * geometry and hybrid binarization, camera state and capture-result mapping, an insert-then-update
 * upsert, emoji span collection, connection-mode dialog callbacks, per-view-holder animation
 * records, a lock file and FTP login test results. Only toString and onResult(CameraResult) branch
 * on kind.
 */
package app.database;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureResult;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.Choreographer;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.TypefaceEmojiSpan;
import androidx.emoji2.text.q_2;
import androidx.lifecycle.MutableLiveData;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.fenrovex.eos.CameraResult;
import com.fenrovex.eos.ErrorCallback;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import app.callback.CameraLinkageSelectionView;
import app.callback.WifiConnectionView;

import capture.AeState;
import capture.AfState;
import capture.AwbState;
import capture.CameraCaptureInfo;
import capture.CameraController;
import capture.CameraDeviceState;
import capture.CameraState;
import capture.CaptureRequestHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.channels.FileChannel;
import java.nio.channels.spi.AbstractInterruptibleChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import jp.co.fenrovex.ic.cameraconnect.database.engine.MIXAppDatabase;
import jp.co.fenrovex.ic.ctp.R;

import app.ui.DeferredSectionUpdate;

import app.camera.AppSettings;
import app.camera.DialogResult;
import app.camera.ExtendedDialogCallback;

import app.importer.DoneCallback;

import app.ftp.FtpSettingView;
import app.ftp.ProgressDialogTask;
import app.ftp.Protocol;
import app.ftp.SendPreset;
import app.ftp.SettingsSaveTask;
import app.ftp.SftpClient;
import app.ftp.SftpTask;
import app.ftp.TransferManager;

import recycler.RequestRecord;

import kotlin.jdk7.AutoCloseableKt;
import kotlin.text.StringsKt;

import model.CameraError;
import model.CameraStateResult;

import app.model.FileRecord;

import solver.ColorMatrix;
import androidx.constraintlayout.core.PriorityGoalRow;

import app.storage.AppPaths;

import app.scene.SceneUtils;

import app.meltefen.mix.MessageBus;

import app.camera2.ConnectionManager;

import reader.ReaderRegistry;

import app.galvivik.AnalyticsManager;

import session.SessionHandler;

import app.dialog.ActionRunnable;

import results.PendingResult;

import bits.HybridBinarizerSource;

/**
 * The four interfaces let one instance be handed to emoji processing, dialogs, camera result
 * callbacks and capture-info consumers; which interface methods give sensible answers depends on
 * what the slots were filled with.
 */
public final class LogFileWriter implements q_2, ExtendedDialogCallback, ErrorCallback, CameraCaptureInfo {

   /**
    * Set once by each constructor; the values used here are 0, 2, 5, 6, 7, 9, 10, 11, 12, 16, 17,
    * 18, 19 and 20, plus whatever the generic constructors pass in.
    */
   public final int kind;
   /**
    * Public and mutable: g and onShown replace it after construction, so its type can change over
    * the object's life.
    */
   public Object primary;
   /**
    * Also mutable after construction: getBlackMatrix caches its result here and lockFile stores
    * and clears the open channel here.
    */
   public Object secondary;

   /**
    * Returns the point 1/(boundary+1) of the way from from to to on each axis. Example: from
    * (0,0), to (10,20), boundary 4 gives divisor 5 and the point (2,4).
    */
   public static ResultPoint makeTransition(ResultPoint from, ResultPoint to, int boundary) {

      return new ResultPoint(from.getX() + ((to.getX() - from.getX()) / (float)(boundary + 1)), from.getY() + ((to.getY() - from.getY()) / (float)(boundary + 1)));
   }

   /**
    * The target coordinates only choose a direction: the result is one unit further from the
    * target on each axis, and a tie counts as "not less", so it moves by +1. Example: from (5,5)
    * toward (10,2) gives (4,6).
    */
   public static ResultPoint makeBlurryTransition(ResultPoint from, float toX, float toY) {

      float outX = from.getX();
      float outY = from.getY();
      float preX = outX < toX ? outX - 1.0F : outX + 1.0F;
      float preY = outY < toY ? outY - 1.0F : outY + 1.0F;
      return new ResultPoint(preX, preY);
   }

   /**
    * Walks the Bresenham line from from toward to over the BitMatrix in primary and counts colour
    * changes between consecutive pixels; the end pixel itself is not visited because the loop
    * stops when x reaches toX.
    */
   public int countTransitions(ResultPoint from, ResultPoint to) {

      int fromX = (int)from.getX();
      int fromY = (int)from.getY();
      int toX = (int)to.getX();
      BitMatrix image = (BitMatrix)this.primary;
      int toY = image.getHeight();
      // Only the end y is clamped to the last row; the x coordinates are used as given, so an x
      // outside the matrix reaches BitMatrix.get unchecked.
      int toYnew = Math.min(toY - 1, (int)to.getY());
      // When the line is steeper than 45 degrees the axes are swapped so the loop always steps
      // along the longer axis; every get below swaps them back.
      boolean steep = Math.abs(toYnew - fromY) > Math.abs(toX - fromX);
      int temp;
      if(steep) {
         temp = fromX;
         fromX = fromY;
         fromY = temp;
         temp = toX;
         toX = toYnew;
         toYnew = temp;
      }

      int dx = Math.abs(toX - fromX);
      int dy = Math.abs(toYnew - fromY);
      // Starting the error at minus half the major span makes the minor axis step at the midpoint.
      // Example: dx 4, dy 2: error goes -2, 0, 2 (step, back to -2), 0, so y moves once halfway
      // along.
      int error = -dx / 2;
      int ystep = fromY < toYnew?1:-1;
      int xstep = fromX < toX?1:-1;
      int state = 0;
      // The start pixel sets the initial colour, so a change is counted only when a later pixel
      // differs from the one before it.
      boolean inBlack = image.get(steep?fromY:fromX, steep?fromX:fromY);

      for(int x = fromX; x != toX; x += xstep) {
         boolean isBlack = image.get(steep?fromY:x, steep?x:fromY);
         if(isBlack != inBlack) {
            ++state;
            inBlack = isBlack;
         }

         error += dy;
         if(error > 0) {
            // Stops once the minor axis has already reached its end value and would have to step
            // past it.
            if(fromY == toYnew) {
               break;
            }

            fromY += ystep;
            error -= dx;
         }
      }

      return state;
   }

   /**
    * Translates the internal camera state, plus an optional error, into a CameraStateResult code
    * and publishes it through the MutableLiveData in secondary. An error with code 8 overrides
    * every state with code 5. The switch keys on ordinal(), so reordering the CameraState enum
    * changes this mapping.
    */
   public void updateCameraState(CameraState cameraState, CameraError cameraError) {

      CameraStateResult newResult;
      if(cameraError != null && cameraError.code == 8) {
         newResult = new CameraStateResult(5, cameraError);
      } else {
         switch (cameraState.ordinal()) {
         case 0:
         case 2:
            newResult = new CameraStateResult(5, cameraError);
            break;
         case 1:
         case 4:
            newResult = new CameraStateResult(4, cameraError);
            break;
         case 3:
            CameraController controller = (CameraController) this.primary;
            Object lock = controller.lock;
            // Scans the controller's cameras map while holding controller.lock; the first entry in
            // CLOSING yields code 2, and if none is found the result is code 1 with no error
            // attached.
            synchronized(lock) {
               Iterator iterator = controller.cameras.entrySet().iterator();

               while(true) {
                  if(!iterator.hasNext()) {
                     newResult = new CameraStateResult(1, null);
                     break;
                  }

                  CameraDeviceState currentCameraState = (CameraDeviceState)((Map.Entry)iterator.next()).getValue();
                  if(currentCameraState.state == CameraState.CLOSING) {
                     newResult = new CameraStateResult(2, null);
                     break;
                  }
               }
            }
            break;
         case 5:
            newResult = new CameraStateResult(2, cameraError);
            break;
         case 6:
         case 7:
            newResult = new CameraStateResult(3, cameraError);
            break;
         default:
            throw new IllegalStateException("Unknown internal camera state: " + cameraState);
         }
      }

      newResult.toString();
      Objects.toString(cameraState);
      Objects.toString(cameraError);
      MutableLiveData cameraStateLiveData = (MutableLiveData) this.secondary;
      CameraStateResult oldResult = (CameraStateResult) cameraStateLiveData.getValue();
      // Publishes only when the result differs from the current value, so observers are not woken
      // for a repeat. getValue only shows values already delivered on the main thread, so a result
      // posted but not yet dispatched is not seen by this check.
      if (!Objects.equals(oldResult, newResult)) {
         newResult.toString();
         ((MutableLiveData) this.secondary).postValue(newResult);
      }
   }

   /**
    * Tries an insert through the InsertStatement in primary and, if SQLite rejects it with a
    * message naming a uniqueness conflict or containing 2067 or 1555, runs the UpdateStatement in
    * secondary for the same entity. A null entity does nothing. Any other SQLException, and any
    * non-SQLException failure, propagates to the caller.
    */
   public void upsertRow(SQLiteConnection connection, Object entity) {

      try {
         InsertStatement upsert = (InsertStatement)this.primary;
         if(entity == null) {
            return;
         }

         SQLiteStatement _stmt = connection.prepare(upsert.createQuery());

         // On failure the statement is closed with the error passed along to closeFinally, which
         // attaches a close failure as suppressed instead of hiding the original; on success it is
         // closed with no cause.
         try {
            upsert.bind(_stmt, entity);
            _stmt.step();
         } catch (Throwable error) {
            try {
               throw error;
            } finally {
               AutoCloseableKt.closeFinally(_stmt, error);
            }
         }
         AutoCloseableKt.closeFinally(_stmt, (Throwable)null);
      } catch (SQLException e) {
         String message = e.getMessage();
         if (message == null) {
            throw e;
         } else if (!StringsKt.contains(message, "unique", true) && !StringsKt.contains(message, "2067", false) && !StringsKt.contains(message, "1555", false)) {
            throw e;
         } else {
            UpdateStatement update = (UpdateStatement) this.secondary;
            if(entity == null) {
               return;
            }

            SQLiteStatement _stmt = connection.prepare(update.createQuery());

            try {
               update.bind(_stmt, entity);
               _stmt.step();
            } catch (Throwable failure) {
               try {
                  throw failure;
               } finally {
                  AutoCloseableKt.closeFinally(_stmt, failure);
               }
            }
            AutoCloseableKt.closeFinally(_stmt, (Throwable)null);

            SQLiteConnectionUtil.getTotalChangedRows(connection);
         }
      }
   }

   /**
    * Fails pending results registered in the two maps (the weak synchronized maps built by the
    * kind-11 constructor). Each map is copied while holding its own monitor, so iteration runs on
    * a snapshot and other threads may change the maps meanwhile.
    */
   public void notifyCallbacks(boolean enable, Status status) {

      HashMap progressListeners;
      synchronized((Map)this.primary) {
         progressListeners = new HashMap((Map)this.primary);
      }

      HashMap connectListeners;
      synchronized((Map)this.secondary) {
         connectListeners = new HashMap((Map)this.secondary);
      }
      Iterator s = progressListeners.entrySet().iterator();
      Map.Entry obj;
      while(s.hasNext()) {
         obj = (Map.Entry)s.next();
         if(enable || (boolean)obj.getValue()) {
            obj.getKey().getClass();
            throw new ClassCastException();
         }
      }

      // Each PendingResult whose Boolean value is true is failed with an ApiException built from
      // status; when enable is true, every entry is. Entries are not removed from the maps here.
      s = connectListeners.entrySet().iterator();
      while(s.hasNext()) {
         obj = (Map.Entry)s.next();
         if(enable || (boolean)obj.getValue()) {
            PendingResult arg1 = (PendingResult)obj.getKey();
            ApiException e = new ApiException(status);
            arg1.fail(e);
         }
      }
   }

   @Override
   public CaptureRequestHolder getRequest() {

      // Returns primary as-is; it is only meaningful on an instance built with a
      // CaptureRequestHolder in primary and a CaptureResult in secondary.
      return (CaptureRequestHolder)this.primary;
   }

   /**
    * Maps camera2 FLASH_STATE: UNAVAILABLE and CHARGING give 2, READY gives 3, FIRED and PARTIAL
    * give 4, and a missing key or any other value gives 1.
    */
   @Override
   public int getFlashState() {

      CaptureResult result = (CaptureResult) this.secondary;
      Integer flashState = result.get(CaptureResult.FLASH_STATE);
      if (flashState != null) {
         int value = flashState;
         if (value == 0 || value == 1) {
            return 2;
         }
         if (value == 2) {
            return 3;
         }
         if (value == 3 || value == 4) {
            return 4;
         }
      }
      return 1;
   }

   @Override
   public long getSensorTimestamp() {

      // Returns -1 when the result carries no SENSOR_TIMESTAMP, so callers can tell a missing
      // value from a real timestamp.
      Long result = ((CaptureResult) this.secondary).get(CaptureResult.SENSOR_TIMESTAMP);
      return result == null?-1L:result.longValue();
   }

   @Override
   public Object d() {
      // Returns the span wrapper that g created in primary, or null if g never added a span and no
      // constructor put anything there.
      return (androidx.emoji2.text.a0_2) this.primary;
   }

   /**
    * Metadata preferred for system rendering is accepted without a span. Otherwise the text is wrapped
    * once, on the first span, and later calls add spans to that same wrapper. Always returns true.
    */
   @Override
   public boolean g(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer metadata) {
      int EMOJI_SDK_AND_3RD_PARTY = (1 << 2);
      if(metadata.isPreferredSystemRender()) {
         return true;
      }

      // A text that is already Spannable is used directly, so spans land on the caller's own
      // object; any other CharSequence is copied into a new SpannableString first.
      if (this.primary == null) {
         Spannable spannable;
         if (charSequence instanceof Spannable) {
            spannable = (Spannable) charSequence;
         } else {
            spannable = new SpannableString(charSequence);
         }

         this.primary = new androidx.emoji2.text.a0_2(spannable);
      }

      ((EmojiCompat.SpanFactory)this.secondary).getClass();
      TypefaceEmojiSpan span = new TypefaceEmojiSpan(metadata);
      ((androidx.emoji2.text.a0_2) this.primary).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return true;
   }

   @Override
   public AeState getAeState() {

      CaptureResult result = (CaptureResult) this.secondary;
      // Maps CONTROL_AE_STATE; PRECAPTURE (5) is reported as SEARCHING along with SEARCHING (1),
      // and a missing key or any unknown value gives UNKNOWN.
      Integer aeMode = result.get(CaptureResult.CONTROL_AE_STATE);
      if(aeMode == null) {
         return AeState.UNKNOWN;
      } else {
         switch (aeMode) {
         case 0:
            return AeState.INACTIVE;
         case 1:
         case 5:
            return AeState.SEARCHING;
         case 2:
            return AeState.CONVERGED;
         case 3:
            return AeState.LOCKED;
         case 4:
            return AeState.FLASH_REQUIRED;
         default:
            return AeState.UNKNOWN;
         }
      }
   }

   @Override
   public AwbState getAwbState() {

      CaptureResult result = (CaptureResult) this.secondary;
      // Maps CONTROL_AWB_STATE one to one for INACTIVE, SEARCHING (reported as METERING),
      // CONVERGED and LOCKED; a missing key or any other value gives UNKNOWN.
      Integer awbMode = result.get(CaptureResult.CONTROL_AWB_STATE);
      if(awbMode == null) {
         return AwbState.UNKNOWN;
      } else {
         switch (awbMode) {
         case 0:
            return AwbState.INACTIVE;
         case 1:
            return AwbState.METERING;
         case 2:
            return AwbState.CONVERGED;
         case 3:
            return AwbState.LOCKED;
         default:
            return AwbState.UNKNOWN;
         }
      }
   }

   @Override
   public CaptureResult getCaptureResult() {

      return (CaptureResult) this.secondary;
   }

   /**
    * With AP mode selected, asks for coarse and then fine location (the Wi-Fi SSID needs them) and,
    * once both are granted, for the location service. Always returns true.
    */
   @Override
   public boolean onConfirm(DialogResult result) {

      CameraLinkageSelectionView dialog = (CameraLinkageSelectionView) this.secondary;
      // primary must already hold the view captured by onShown; the kind-5 constructor leaves it
      // null, so calling this first throws. Fine location is only asked for when the coarse
      // request returns true.
      if(((WifiConnectionView) this.primary).apModeEnabled && MessageBus.getDefaultInstance().requestCoarseLocation(dialog.activity) && MessageBus.getDefaultInstance().requestFineLocation(dialog.activity)) {
         MessageBus.getDefaultInstance().requestLocationService(dialog.activity);
      }

      return true;
   }

   /**
    * Captures the dialog's view into primary so that onConfirm and onResult can later read which
    * mode the user selected; it has to run before either of them.
    */
   @Override
   public void onShown() {

      this.primary = (WifiConnectionView) ((CameraLinkageSelectionView) this.secondary).presetDialog.view;
   }

   /**
    * On OK, shows the chosen mode's label, saves it under APP_SET_WIRELESS_CONNECTION_MODE, and
    * then either enables or pauses the USB connection. The dialog reference is cleared for every
    * result, and the method always returns false.
    */
   @Override
   public boolean onResult(DialogResult result) {

      CameraLinkageSelectionView dialog = (CameraLinkageSelectionView) this.secondary;
      if (result.equals(DialogResult.OK)) {
         WifiConnectionView selectedView = (WifiConnectionView) this.primary;
         int stringId;
         if (selectedView.apModeEnabled) {
            stringId = R.string.str_appset_connection_mode_dialog_item_camera_ap;
         } else {
            stringId = R.string.str_appset_connection_mode_dialog_item_tethering;
         }

         String wifiConnectionModeText = dialog.getResources().getString(stringId);
         dialog.wifiConnectionModeItem.setContentText(wifiConnectionModeText);

         AppSettings settings = AppSettings.INSTANCE;
         SharedPreferences.Editor editor = settings.editor;
         // Without an editor the setting is not saved, but the label and the USB switch below
         // still change.
         if (editor != null) {
            editor.putBoolean("APP_SET_WIRELESS_CONNECTION_MODE", selectedView.apModeEnabled);
            // commit writes synchronously and is called on the same editor that received the
            // value.
            settings.editor.commit();
         }

         // Camera AP mode turns the USB connection on, while tethering mode pauses it.
         if (selectedView.apModeEnabled) {
            ConnectionManager.instance.enableUsbConnection();
         } else {
            ConnectionManager.instance.pauseUsb();
         }
      }

      dialog.presetDialog = null;
      return false;
   }

   @Override
   public AfState getAfState() {

      CaptureResult result = (CaptureResult) this.secondary;
      Integer afMode = result.get(CaptureResult.CONTROL_AF_STATE);
      if(afMode == null) {
         return AfState.UNKNOWN;
      } else {
         // Maps CONTROL_AF_STATE; both PASSIVE_SCAN (1) and ACTIVE_SCAN (3) are reported as
         // SCANNING, and a missing key or any unknown value gives UNKNOWN.
         switch (afMode) {
         case 0:
            return AfState.INACTIVE;
         case 1:
         case 3:
            return AfState.SCANNING;
         case 2:
            return AfState.PASSIVE_FOCUSED;
         case 4:
            return AfState.LOCKED_FOCUSED;
         case 5:
            return AfState.LOCKED_NOT_FOCUSED;
         case 6:
            return AfState.PASSIVE_NOT_FOCUSED;
         default:
            return AfState.UNKNOWN;
         }
      }
   }

   /**
    * Generic constructor: the caller chooses both slot types, and kind decides how toString and
    * onResult treat them.
    */
   public LogFileWriter(Object primary, int kind, Object secondary) {
      this.kind = kind;
      this.primary = primary;
      this.secondary = secondary;
   }

   /**
    * Same as the three-argument form, but the first argument goes to secondary and the second to
    * primary.
    */
   public LogFileWriter(Object secondary, Object primary, int kind, boolean flag) {
      this.kind = kind;
      this.secondary = secondary;
      this.primary = primary;
   }

   /**
    * The nested kind-19 instance holds the insert statement in primary and the update statement in
    * secondary, which is the layout upsertRow reads.
    */
   public LogFileWriter(MIXAppDatabase database) {
      this.kind = 0;
      this.primary = database;
      this.secondary = new LogFileWriter(new InsertStatement(0), 19, new UpdateStatement(0));
   }

   public LogFileWriter(String filePath) {
      this.kind = 20;
      // The lock path is the given path with ".lck" appended; secondary stays null until lockFile
      // opens the channel.
      this.primary = filePath.concat(".lck");
   }

   public LogFileWriter(HybridBinarizerSource parent) {
      this.kind = 6;
      // secondary starts null, so the first getBlackMatrix call computes the matrix and later
      // calls reuse it.
      this.primary = parent;
   }

   public LogFileWriter(BitMatrix matrix) throws NotFoundException {
      this.kind = 10;
      this.primary = matrix;
      // WhiteRectangleDetector's constructor throws NotFoundException for images it cannot search,
      // so construction fails before any method can run.
      this.secondary = new WhiteRectangleDetector(matrix);
   }

   public LogFileWriter(CameraCaptureSession session, SessionHandler handler) {
      this.kind = 17;
      // The session must be non-null, but the handler is stored without a check.
      Objects.requireNonNull(session);
      this.primary = session;
      this.secondary = handler;
   }

   public LogFileWriter(PriorityGoalRow sink) {
      this.kind = 2;
      // primary stays null here, so the kind-2 branch of toString prints no matrix values.
      this.secondary = sink;
   }

   public LogFileWriter(CameraController controller) {
      this.kind = 16;
      this.primary = controller;
      MutableLiveData cameraStates = new MutableLiveData();
      this.secondary = cameraStates;
      // postValue delivers asynchronously, so until the main thread runs, getValue still returns
      // null and updateCameraState compares against null.
      cameraStates.postValue(new CameraStateResult(5, null));
   }

   public LogFileWriter(AnalyticsManager analyticsManager, File file, String s) {
      super();
      this.kind = 7;
      this.secondary = analyticsManager;
      // onResult checks whether this file exists before trimming the logs held by the analytics
      // manager.
      this.primary = file;
   }

   public LogFileWriter(ArrayList colors, ArrayList positions) {
      this.kind = 9;
      // The two lists are read in parallel by index: positions must have at least as many entries
      // as colors, and a null or wrongly typed element fails when it is unboxed.
      int size = colors.size();
      this.primary = new int[size];
      this.secondary = new float[size];
      for (int i = 0; i < size; i++) {
         ((int[])this.primary)[i] = (Integer)colors.get(i);
         ((float[])this.secondary)[i] = (Float)positions.get(i);
      }
   }

   /**
    * Two stops, placed at positions 0 and 1.
    */
   public LogFileWriter(int start, int end) {
      this.kind = 9;
      this.primary = new int[]{start, end};
      this.secondary = new float[]{0.0f, 1.0f};
   }

   public LogFileWriter(int kind) {
      this.kind = kind;
      // The slot types depend on kind: 11 holds the two weak synchronized maps notifyCallbacks
      // reads, 12 holds a SparseIntArray and the shared reader registry, and 18 holds the
      // view-holder record map and the LongSparseArray used by removeKey.
      switch (kind) {
         case 11: {
            this.primary = Collections.synchronizedMap(new WeakHashMap());
            this.secondary = Collections.synchronizedMap(new WeakHashMap());
            break;
         }
         case 12: {
            ReaderRegistry v = ReaderRegistry.instance;
            this.primary = new SparseIntArray();
            this.secondary = v;
            break;
         }
         case 18: {
            this.primary = new SimpleArrayMap(0);
            this.secondary = new LongSparseArray();
            break;
         }
         default:
            // Any other kind captures the calling thread's Choreographer and Looper;
            // Choreographer.getInstance throws on a thread without a Looper.
            this.primary = Choreographer.getInstance();
            this.secondary = Looper.myLooper();
            break;
      }
   }

   public LogFileWriter(int start, int center, int end) {
      this.kind = 9;
      // Three evenly spaced stops at 0, 0.5 and 1.
      this.primary = new int[]{start, center, end};
      this.secondary = new float[]{0.0f, 0.5f, 1.0f};
   }

   public LogFileWriter(CameraLinkageSelectionView view) {
      this.kind = 5;
      this.secondary = view;
      // primary is filled in later by onShown; onConfirm and onResult need it set.
      this.primary = null;
   }

   public FileRecord findItem(String str) {

      RecordQuery query = new RecordQuery(str, 1);
      // Runs the mode-1 query read-only and outside a transaction, blocking the calling thread
      // until the single record, or null, comes back.
      Object record = DBUtil.performBlocking((RoomDatabase)this.primary, true, false, query);
      return (FileRecord) record;
   }

   public List listItems(String str) {

      RecordQuery query = new RecordQuery(str, 0);
      // Same as findItem but with mode 0, which yields a List instead of one record.
      Object captures = DBUtil.performBlocking((RoomDatabase)this.primary, true, false, query);
      return (List) captures;
   }

   public BitMatrix getBlackMatrix() throws NotFoundException {

      // The matrix is computed at most once per instance and also stored on the binarizer, so
      // later instances that share the binarizer reuse it too.
      if ((BitMatrix) this.secondary == null) {
         HybridBinarizerSource binarizer = (HybridBinarizerSource) this.primary;
         int[] buckets = binarizer.buckets;
         BitMatrix cached = binarizer.matrix;
         if (cached == null) {
            LuminanceSource source = binarizer.source;
            int width = source.getWidth();
            int height = source.getHeight();
            int x = 0;
            // Images of at least 40 by 40 pixels use local block thresholding; anything smaller
            // falls back to one histogram-based black point for the whole image.
            if (width >= 40 && height >= 40) {
               // Local thresholding over 8x8 pixel blocks.
               byte[] luminances = source.getMatrix();
               // Rounds up to whole 8-pixel blocks. Example: width 45 gives 6 blocks, and the last
               // one is clamped to offset 37 so it overlaps the previous block instead of reading
               // past the edge.
               int subWidth = width >> 3;
               if ((width & 7) != 0) {
                  subWidth++;
               }
               int subHeight = height >> 3;
               if ((height & 7) != 0) {
                  subHeight++;
               }
               // These offsets are where the last full 8-pixel block starts, so every block read
               // stays inside the image.
               int maxYOffset = height - 8;
               int maxXOffset = width - 8;
               int[] dimensions = new int[2];
               dimensions[1] = subWidth;
               dimensions[0] = subHeight;
               int[][] blackPoints = (int[][]) Array.newInstance(int.class, dimensions);
               int y = 0;
               while (y < subHeight) {
                  int yoffset = y << 3;
                  if (yoffset > maxYOffset) {
                     yoffset = maxYOffset;
                  }
                  for (; x < subWidth; x++) {
                     int xoffset = x << 3;
                     if (xoffset > maxXOffset) {
                        xoffset = maxXOffset;
                     }
                     int offset = yoffset * width + xoffset;
                     int yy = 0;
                     int sum = 0;
                     int max = 0;
                     int min = 255;
                     while (yy < 8) {
                        for (int xx = 0; xx < 8; xx++) {
                           int pixel = luminances[offset + xx] & 0xff;
                           sum += pixel;
                           if (pixel < min) {
                              min = pixel;
                           }
                           if (pixel > max) {
                              max = pixel;
                           }
                        }
                        // When a row already shows a spread above 24, the remaining rows of the
                        // block are only summed and min and max are not updated; yy ends at 8 and
                        // the increment below takes it to 9, which ends the loop.
                        if (max - min > 24) {
                           while (true) {
                              yy++;
                              offset += width;
                              if (yy >= 8) {
                                 break;
                              }
                              for (int xx = 0; xx < 8; xx++) {
                                 sum += luminances[offset + xx] & 0xff;
                              }
                           }
                        }
                        yy++;
                        offset += width;
                     }
                     // Shifting by 6 divides by 64, the pixel count of an 8 by 8 block.
                     int average = sum >> 6;
                     // A low-contrast block counts as background, so its black point is half its
                     // minimum. Example: min 60 with left 80, above 90 and upper-left 70 gives
                     // (160+90+70)/4 = 80; since 60 < 80 it uses 80, whereas min 100 keeps 50.
                     if (max - min <= 24) {
                        average = min / 2;
                        if (y > 0 && x > 0) {
                           int[] previousRow = blackPoints[y - 1];
                           int above = previousRow[x];
                           int[] currentRow = blackPoints[y];
                           int left = x - 1;
                           int neighborAverage = (currentRow[left] * 2 + above + previousRow[left]) / 4;
                           if (min < neighborAverage) {
                              average = neighborAverage;
                           }
                        }
                     }
                     blackPoints[y][x] = average;
                  }
                  y++;
                  x = 0;
               }
               BitMatrix result = new BitMatrix(width, height);
               for (int row = 0; row < subHeight; row++) {
                  int yoffset = row << 3;
                  if (yoffset > maxYOffset) {
                     yoffset = maxYOffset;
                  }
                  // Clamping the centre to between 2 and subHeight-3 keeps the 5 by 5 window
                  // inside the grid; height 40 or more ensures at least 5 block rows. Example:
                  // with 6 block rows, rows 0 to 2 use 2 and rows 3 to 5 use 3.
                  int top = row < 2 ? 2 : Math.min(row, subHeight - 3);
                  for (int column = 0; column < subWidth; column++) {
                     int xoffset = column << 3;
                     if (xoffset > maxXOffset) {
                        xoffset = maxXOffset;
                     }
                     int lastColumn = subWidth - 3;
                     int left;
                     if (column < 2) {
                        left = 2;
                     } else {
                        left = Math.min(column, lastColumn);
                     }
                     int sum = 0;
                     for (int dy = -2; dy <= 2; dy++) {
                        int[] blackRow = blackPoints[top + dy];
                        sum = blackRow[left - 2] + blackRow[left - 1] + blackRow[left] + blackRow[left + 1] + blackRow[left + 2] + sum;
                     }
                     // The threshold is the mean of 25 neighbouring black points, and pixels at or
                     // below it become set bits.
                     int threshold = sum / 25;
                     int offset = yoffset * width + xoffset;
                     int yy = 0;
                     while (yy < 8) {
                        for (int xx = 0; xx < 8; xx++) {
                           if ((luminances[offset + xx] & 0xff) <= threshold) {
                              result.set(xoffset + xx, yoffset + yy);
                           }
                        }
                        yy++;
                        offset += width;
                     }
                  }
               }
               binarizer.matrix = result;
            } else {
               // Small images use one global black point.
               BitMatrix result = new BitMatrix(width, height);
               // The shared row buffer only grows and is reused across calls, including by
               // getBlackRow.
               if (binarizer.rowBuffer.length < width) {
                  binarizer.rowBuffer = new byte[width];
               }
               // 32 buckets, each covering 8 luminance levels, because of the shift by 3 below.
               for (int i = 0; i < 32; i++) {
                  buckets[i] = 0;
               }
               // Samples four rows at 1/5 to 4/5 of the height, using only the middle three fifths
               // of each row. Example: 30 by 30 reads rows 6, 12, 18 and 24, columns 6 to 23.
               for (int i = 1; i < 5; i++) {
                  byte[] rowData = source.getRow(height * i / 5, binarizer.rowBuffer);
                  int right = width * 4 / 5;
                  for (int column = width / 5; column < right; column++) {
                     buckets[(rowData[column] & 0xff) >> 3]++;
                  }
               }
               int blackPoint = HybridBinarizerSource.estimateBlackPoint(buckets);
               byte[] luminances = source.getMatrix();
               for (int row = 0; row < height; row++) {
                  int offset = row * width;
                  for (int column = 0; column < width; column++) {
                     // Unlike the block path, this uses a strict less-than, so a pixel equal to
                     // the black point stays white.
                     if ((luminances[offset + column] & 0xff) < blackPoint) {
                        result.set(column, row);
                     }
                  }
               }
               binarizer.matrix = result;
            }
            cached = binarizer.matrix;
         }
         this.secondary = cached;
      }
      return (BitMatrix) this.secondary;
   }

   /**
    * Binarizes one row using a histogram of that row alone. The buckets and row buffer belong to
    * the binarizer, so this call overwrites state that getBlackMatrix's small-image path also
    * uses.
    */
   public BitArray getBlackRow(BitArray row, int y) throws NotFoundException {

      HybridBinarizerSource binarizer = (HybridBinarizerSource) this.primary;
      int[] buckets = binarizer.buckets;
      LuminanceSource source = binarizer.source;
      int width = source.getWidth();
      int size = row.getSize();
      int x = 0;
      // A row that is too short is replaced with a new BitArray, so callers must use the returned
      // array and not the one they passed in.
      if (size < width) {
         row = new BitArray(width);
      } else {
         int length = row.getBitArray().length;
         for (int i = 0; i < length; i++) {
            row.getBitArray()[i] = 0;
         }
      }
      if (binarizer.rowBuffer.length < width) {
         binarizer.rowBuffer = new byte[width];
      }
      for (int i = 0; i < 32; i++) {
         buckets[i] = 0;
      }
      byte[] luminances = source.getRow(y, binarizer.rowBuffer);
      for (int i = 0; i < width; i++) {
         buckets[(luminances[i] & 0xff) >> 3]++;
      }
      int blackPoint = HybridBinarizerSource.estimateBlackPoint(buckets);
      // Rows narrower than 3 pixels cannot use the three-pixel filter and are compared directly.
      if (width < 3) {
         for (; x < width; x++) {
            if ((luminances[x] & 0xff) < blackPoint) {
               row.set(x);
            }
         }
      } else {
         // Sharpening filter over neighbouring pixels.
         int left = luminances[0] & 0xff;
         int center = luminances[1] & 0xff;
         int i = 1;
         while (i < width - 1) {
            int next = i + 1;
            int right = luminances[next] & 0xff;
            // Sharpens each pixel against its neighbours. Example: left 100, centre 60, right 100
            // gives (240-200)/2 = 20, which is black if the black point exceeds 20. The first and
            // last pixels are never set.
            if ((center * 4 - left - right) / 2 < blackPoint) {
               row.set(i);
            }
            left = center;
            i = next;
            center = right;
         }
      }
      return row;
   }

   /**
    * Accepts x from 0 to width-1 inclusive, but y only above 0 up to height-1, so a point with y
    * exactly 0 is reported as outside.
    */
   public boolean isInside(ResultPoint point) {

      float x = point.getX();
      if (x >= 0.0F) {
         BitMatrix image = (BitMatrix) this.primary;
         if (x <= image.getWidth() - 1) {
            float y = point.getY();
            if (y > 0.0F && y <= image.getHeight() - 1) {
               return true;
            }
         }
      }
      return false;
   }

   public void removeKey(RecyclerView.ViewHolder baseViewHolder) {

      LongSparseArray objectList = (LongSparseArray) this.secondary;
      // Scans backwards and removes only the first matching holder, comparing by identity.
      for(int i = objectList.size() - 1; i >= 0; --i) {
         if (baseViewHolder == objectList.valueAt(i)) {
            objectList.removeAt(i);
            break;
         }
      }

      SimpleArrayMap callbacks = (SimpleArrayMap) this.primary;
      // A removed record is reset and given back to the shared pool, so no reference to it may be
      // kept after this.
      RequestRecord moved = (RequestRecord) callbacks.remove(baseViewHolder);
      if(moved != null) {
         moved.flags = 0;
         moved.preInfo = null;
         moved.postInfo = null;
         RequestRecord.pool.release(moved);
      }
   }

   public void setCallback(RecyclerView.ViewHolder baseViewHolder, RecyclerView.ItemAnimator.ItemHolderInfo pagePosition) {

      SimpleArrayMap records = (SimpleArrayMap) this.primary;
      RequestRecord record = (RequestRecord) records.get(baseViewHolder);
      if (record == null) {
         // Records come from a pool and are created lazily, on the first info stored for a holder.
         record = RequestRecord.obtain();
         records.put(baseViewHolder, record);
      }

      record.postInfo = pagePosition;
      // Bit 8 marks that postInfo is present, and takeCallback reads it with flag 8.
      record.flags |= 1 << 3;
   }

   /**
    * Hands out the pre-info (flag 4) or the post-info (flag 8) once, clearing that bit. If the bit
    * is not set it returns null without validating flag. The record is released only when neither
    * bit 4 nor bit 8 remains. Example: flags 12, take 4 leaves 8 and keeps the record; take 8 then
    * leaves 0 and releases it.
    */
   public RecyclerView.ItemAnimator.ItemHolderInfo takeCallback(RecyclerView.ViewHolder viewHolder, int flag) {

      SimpleArrayMap refList = (SimpleArrayMap) this.primary;
      int index = refList.indexOfKey(viewHolder);
      if (index >= 0) {
         RequestRecord v = (RequestRecord) refList.valueAt(index);
         if (v != null) {
            int flags = v.flags;
            if ((flags & flag) != 0) {
               flags &= ~flag;
               v.flags = flags;
               RecyclerView.ItemAnimator.ItemHolderInfo endPosition;
               if (flag == 4) {
                  endPosition = v.preInfo;
               } else {
                  if (flag != 8) {
                     throw new IllegalArgumentException("Must provide flag PRE or POST");
                  }

                  endPosition = v.postInfo;
               }

               // 3 << 2 is 12, the mask of the pre and post bits; other bits do not keep the
               // record alive.
               if ((flags & 3 << 2) == 0) {
                  refList.removeAt(index);
                  v.flags = 0;
                  v.preInfo = null;
                  v.postInfo = null;
                  RequestRecord.pool.release(v);
               }

               return endPosition;
            }
         }
      }

      return null;
   }

   public void clearFlag(RecyclerView.ViewHolder viewHolder) {

      SimpleArrayMap callbacks = (SimpleArrayMap) this.primary;
      RequestRecord result = (RequestRecord) callbacks.get(viewHolder);
      if (result == null) {
         return;
      }

      int newFlags = result.flags;
      // Clears only bit 1, leaving the pre and post info and the record itself in place.
      newFlags &= ~1;
      result.flags = newFlags;
   }

   /**
    * Opens the lock file and holds an exclusive lock on it for as long as the channel in secondary
    * stays open; calling it again while a channel exists does nothing.
    */
   public void lockFile() throws IOException {

      String path = (String) this.primary;
      if((FileChannel) this.secondary == null) {
         try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            // The result of mkdirs is ignored; if the directory still does not exist, the failure
            // shows up when the stream is opened.
            if(parentFile != null) {
               parentFile.mkdirs();
            }
            // FileOutputStream truncates the lock file, and FileChannel.lock blocks until no other
            // process holds the lock.
            FileChannel channel = new FileOutputStream(file).getChannel();
            this.secondary = channel;
            if(channel != null) {
               channel.lock();
            }
         }
         catch (Throwable error) {
            // Any failure closes a half-opened channel and clears secondary, so a later call
            // starts fresh; the cause is wrapped in an IllegalStateException naming the path.
            AbstractInterruptibleChannel channel = (FileChannel) this.secondary;
            if (channel != null) {
               channel.close();
            }
            this.secondary = null;
            throw new IllegalStateException(SceneUtils.concatThree("Unable to lock file: '", path, "'."), error);
         }
      }
   }

   @Override
   public String toString() {
      switch (this.kind) {
         case 2: {
            String string = "[ ";
            // Prints the nine entries of the matrix in primary, followed by the matrix itself;
            // with a null primary only the brackets and the matrix are printed.
            if ((ColorMatrix) this.primary != null) {
               for (int i = 0; i < 9; i++) {
                  string = AppPaths.newBuilder(string).append(((ColorMatrix)this.primary).values[i]).append(" ").toString();
               }
            }
            return SceneUtils.concatToBuilder(string, "] ").append((ColorMatrix)this.primary).toString();
         }
      }

      switch (this.kind) {
      case 6:
         String result = "";

         try {
            if (false) {
               throw (NotFoundException) null;
            }
            // Kind 6 prints the binarized image, computing and caching it if needed; a
            // NotFoundException yields an empty string.
            result = getBlackMatrix().toString();
         } catch (NotFoundException e) {
         }
         return result;
      default:
         return super.toString();
      }
   }

   /**
    * Handles the result of a login test for the preset in primary on the settings view in
    * secondary. The progress dialog is dismissed first. The FTPS certificate case and the SFTP
    * host-key case return early without closing the session, and every other outcome shows a
    * message and then closes it.
    */
   public void onFtpTestResult(int errorCode, int statusCode) {

      FtpSettingView view = (FtpSettingView) this.secondary;
      view.activity.runOnUiThread(new ProgressDialogTask(view, 1));
      SendPreset param = (SendPreset) this.primary;
      Protocol protocol = param.protocol;
      // An FTPS test with status -15 either reports a login error when a saved certificate was
      // already in use, or asks on the UI thread to save the settings; neither path closes the
      // session.
      if (protocol == Protocol.FTPS && statusCode == -15) {
         if (view.useSavedCert) {
            view.showMessage(FtpSettingView.loginErrorMessage(view, errorCode, statusCode));
            return;
         }

         Activity activity = view.activity;
         if (activity != null) {
            activity.runOnUiThread(new SettingsSaveTask(view, param, 1));
         }

         return;
      }

      String alertMessage;
      if (errorCode == 0) {
         // The success text is chosen from the protocol radio button currently checked on screen,
         // not from the protocol stored in the preset.
         if(view.protocolGroup.getCheckedRadioButtonId() == (int) R.id.setting_ftp_server_protocol_ftps) {
            alertMessage = view.activity.getString(R.string.str_send_setting_login_test_complete_ftps);
         } else {
            alertMessage = view.activity.getString(R.string.str_send_setting_login_test_complete);
         }
      } else if (protocol.equals(Protocol.SFTP) && statusCode == -16) {
         // The fingerprint stays null if any link in the chain is missing. This branch returns
         // before closeSession, so the client and its pending host key session stay for the question.
         SftpClient client = (SftpClient) TransferManager.INSTANCE.secureSessions.get(param.presetName);
         String hash = null;
         if (client != null) {
            SftpTask task = client.currentTask;
            if (task != null) {
               SftpClient taskClient = task.client;
               JSch jsch = taskClient.jsch;
               if (jsch != null) {
                  Session session = taskClient.knownHostSession;
                  if (session != null) {
                     hash = session.getHostKey().getFingerPrint(jsch);
                  }
               }
            }
         }

         Activity activity = view.activity;
         activity.runOnUiThread(new ActionRunnable(view, hash, param, 14));
         return;
      } else {
         alertMessage = FtpSettingView.loginErrorMessage(view, errorCode, statusCode);
      }

      view.showMessage(alertMessage);
      // This error code additionally schedules a deferred section update on the UI thread that
      // receives this instance.
      if(errorCode == 33554440) {
         view.activity.runOnUiThread(new DeferredSectionUpdate(8, this));
      }

      // Reached for success and for ordinary errors, releasing the session stored for this preset.
      TransferManager.INSTANCE.closeSession(param);
   }

   @Override
   public void onResult(CameraResult result) {
      switch (this.kind) {
      case 7:
         // For kind 7, old logs are trimmed only when the result code is non-zero and the file in
         // primary exists.
         if (result.code == 0) {
            return;
         } else if (!((File) this.primary).exists()) {
            return;
         }

         AnalyticsManager copy = (AnalyticsManager) this.secondary;
         AnalyticsManager.trimOldLogs(copy);
         return;
      }

      // Every other kind treats primary as a completion callback and signals it if it is set,
      // whatever the result code.
      DoneCallback cancellationSignal = (DoneCallback) this.primary;
      if (cancellationSignal != null) {
         cancellationSignal.onDone();
      }
   }
}
