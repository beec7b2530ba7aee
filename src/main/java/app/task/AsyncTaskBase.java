/*
 * Holds an abstract background-task base plus a set of mostly independent static helpers. A task
 * runs by handing itself and an ImportItem to a BackgroundTask on a new single-thread executor,
 * with overridable hooks for before, after and cancellation. Two groups of helpers build on each
 * other: getColumnIndexOrThrow uses findColumnIndex, which calls indexOfColumn twice, and
 * formatTimeOrDefault falls back from formatDuration. The rest cover UTC day handling, media item
 * labels, coroutine context element rules, component descriptors, a cache directory and a use-case
 * simulation against a looked-up camera. addUseCases is the only method that depends on shared
 * state: the static provider must be set before it is called.
 */
package app.task;

import app.dialog.MenuItemCallback;
import app.dialog.MultiCallback;

import android.content.Context;
import android.util.Range;

import androidx.camera.core.internal.CameraUseCaseAdapter;
import androidx.camera.lifecycle.i;

import session.HeaderActionCallback;
import session.LayoutSettings;

import com.fenrovex.eos.EosItem;
import com.google.android.gms.internal.measurement.y3_2;

import device.AdapterInfo;
import device.CameraIdentity;
import device.CameraHandle;
import device.CameraSettings;
import device.CameraUnit;
import device.ConfigDefaults;
import device.ConfigFactory;
import device.CameraLookup;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.fenrovex.ic.ctp.R;

import adapter.ActionClickListener;
import adapter.SimulationResult;

import app.camera.BackgroundTask;

import app.database.AccountManager;

import coordination.CoordinatorHandle;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.CoroutineContext.Key;

import component.CategoryList;
import component.FilterController;
import component.IptcData;

import app.util.LayoutModes;

import app.media.MediaFileUtils;

import app.importer.ImportItem;

import app.storage.AppPaths;

import app.versioninfo.LibraryVersion;

import androidx.sqlite.SQLiteStatement;

import kotlin.collections.CollectionsKt;

import effects.IptcEntry;

public abstract class AsyncTaskBase {
    /**
     * Mutable static provider that addUseCases reads its camera repository, coordinator, surface
     * manager and config factory from; it starts null, and addUseCases throws
     * IllegalStateException until something assigns it.
     */
    public static MenuItemCallback cameraUseCaseAdapterProvider;

    /**
     * The work step each subclass supplies; input and result are untyped, so each subclass decides
     * what they hold.
     */
    public abstract Object doInBackground(Object input);

    /**
     * Empty by default, so a subclass overrides only the hooks it needs.
     */
    public void onPostExecute(final Object obj) {
    }

    public void onPreExecute() {
    }

    /** AsyncTask's cancel hook (app.galvivik.DownloadTask overrides it). */
    public void onCancelled() {
    }

    /**
     * Each call builds its own single-thread executor, so two execute calls run on separate
     * threads instead of queueing behind each other; the returned Future is dropped, so the caller
     * gets no result or exception from here.
     */
    public void execute(ImportItem item) {
        ExecutorService singleThreadedExecutor = Executors.newSingleThreadExecutor();
        singleThreadedExecutor.submit(new BackgroundTask(this, item));
    }


    /**
     * The start (00:00 UTC) of the UTC day of date, the day the local image list groups it under;
     * null stays null.
     */
    public static Date truncateToDay(Date date) {
        if (date == null) {
            return null;
        }
        // A UTC calendar is used instead of the default zone, so an instant at 23:30 UTC keeps its
        // UTC day and becomes 00:00 UTC of that day, even where local time has already reached the
        // next day.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTime(date);
        utc.set(Calendar.HOUR_OF_DAY, 0);
        utc.set(Calendar.MINUTE, 0);
        utc.set(Calendar.SECOND, 0);
        utc.set(Calendar.MILLISECOND, 0);
        return utc.getTime();
    }

    /**
     * Re-reads a Date's UTC wall-clock time as if it were local time: with a default zone of
     * UTC+9, an instant at 12:00 UTC becomes 12:00 local, which is 03:00 UTC. date must be
     * non-null because getTime is called on it directly; milliseconds are lost because the pattern
     * stops at seconds, and a parse failure is printed and yields null.
     */
    public static Date normalizeUtcDate(Date date) {
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        Calendar utcCal = Calendar.getInstance(utcTimeZone);

        // Copy the instant into the UTC calendar
        utcCal.setTimeInMillis(date.getTime());

        // Render the UTC wall-clock time as text
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        utcFormat.setTimeZone(utcCal.getTimeZone());
        String utcText = utcFormat.format(utcCal.getTime());

        // Parse that text back in the default time zone
        try {
            // This formatter has no zone set, so parse reads the text in the JVM default zone, and
            // that is what shifts the instant.
            utcFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            return utcFormat.parse(utcText);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Tries the exact name first, then the same name wrapped in backticks, so a column labelled
     * `id` still matches a lookup for id; -1 means neither form exists.
     */
    public static final int findColumnIndex(SQLiteStatement statement, String name) {
        int exactIndex = indexOfColumn(statement, name);
        if (exactIndex >= 0) {
            return exactIndex;
        }

        String quotedName = "`" + name + "`";
        int quotedIndex = indexOfColumn(statement, quotedName);
        if (quotedIndex >= 0) {
            return quotedIndex;
        }

        return -1;
    }


    /**
     * Linear, case-sensitive scan that returns the first column whose label equals name, so with
     * duplicate labels the lowest index wins and with no columns the result is -1; name must be
     * non-null because equals is called on it.
     */
    public static final int indexOfColumn(SQLiteStatement statement, String name) {
        int columnCount = statement.getColumnCount();

        for (int i = 0; i < columnCount; i++) {
            String columnName = statement.getColumnName(i);
            if (name.equals(columnName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds a component descriptor for a name/version pair whose only dependency is on
     * LibraryVersion and whose dependent and provided sets are empty; the LibraryVersion instance
     * is passed to the controller object, and both dependency sets are copied into new HashSets
     * before being handed on.
     */
    public static IptcData createNamedComponent(String name, String version) {
        LibraryVersion libraryVersion = new LibraryVersion(name, version);
        Set dependencies = new HashSet<>();
        Set dependents = new HashSet<>();
        Set provides = new HashSet<>();

        dependencies.add(FilterController.of(LibraryVersion.class));
        androidx.camera.lifecycle.c_2 controller = new androidx.camera.lifecycle.c_2(17, libraryVersion);

        return new IptcData(new HashSet<>(dependencies), new HashSet<>(dependents), 0, 1, controller, provides);
    }

    /**
     * Returns element itself when its key equals eosItemKey and null otherwise, so looking up any
     * other key finds nothing.
     */
    public static Element getContextElement(final Element element, final Key eosItemKey) {
        return Objects.equals(element.getKey(), eosItemKey) ? element : null;
    }

    /**
     * Only items whose itemKind is 3 and whose audioChannels is non-zero get a label; the value is
     * read while holding the item's monitor. LayoutModes.ordinalOf maps it to 0 through 3, giving
     * OFF, 1CH, 2CH or 4CH, and any other ordinal falls through to null.
     */
    public static String getAudioChannelLabel(final EosItem item) {
        if (item.itemKind == 3) {
            final int audioChannels;
            synchronized (item) {
                audioChannels = item.audioChannels;
            }

            if (audioChannels != 0) {
                int mode = LayoutModes.ordinalOf(audioChannels);

                if (mode == 0) {
                    return "OFF";
                }

                if (mode == 1) {
                    return "1CH";
                }

                if (mode == 2) {
                    return "2CH";
                }

                if (mode == 3) {
                    return "4CH";
                }
            }
        }

        return null;
    }

    /**
     * Creates the TransferHistory folder under AppPaths.getBaseDir() and its SessionPresetCache
     * subfolder when either is missing, and returns the subfolder; when both already exist a call
     * only checks them.
     */
    public static File getSessionPresetCacheDir() {
        File dir = new File(AppPaths.getBaseDir(), "TransferHistory");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File presetCachePath = new File(dir, "SessionPresetCache");
        if (!presetCachePath.exists()) {
            presetCachePath.mkdirs();
        }

        return presetCachePath;
    }

    /**
     * Same lookup as findColumnIndex, but a miss throws IllegalArgumentException whose message
     * lists every column label in order, for example Column 'x' does not exist. Available columns:
     * [id, name].
     */
    public static final int getColumnIndexOrThrow(SQLiteStatement statement, String name) {
        int index = findColumnIndex(statement, name);
        if (index >= 0) {
            return index;
        }

        int columnCount = statement.getColumnCount();
        ArrayList<String> candidates = new ArrayList<>(columnCount);
        for (int i = 0; i < columnCount; i++) {
            candidates.add(statement.getColumnName(i));
        }

        // A limit of -1 means joinToString never truncates, so the ... marker never appears.
        String candidateText = CollectionsKt.joinToString(candidates, ", ", "", "", -1, "...", null);
        throw new IllegalArgumentException("Column '" + name + "' does not exist. Available columns: [" + candidateText + "]");
    }

    /**
     * formatDuration returns the dashed placeholder only when seconds is null, so durationText is
     * consulted only then, through MediaFileUtils.getDurationString; when durationText is also
     * null the placeholder is returned.
     */
    public static String formatTimeOrDefault(Long seconds, String durationText) {
        String time = formatDuration(seconds);

        if (time.equals("--:--:--")) {
            if (durationText != null) {
                time = MediaFileUtils.getDurationString(durationText);
            } else {
                time = "--:--:--";
            }
        }

        return time;
    }

    /**
     * Prefers a timestamp read from fixed character positions of the file name, shown as a locale
     * short date plus HH:mm:ss in the default zone; if that fails it falls back to folderDate
     * formatted by DateFormatter.formatDateTimeUtc, and then to the dashed placeholder.
     */
    public static String formatDateTimeOrDefault(String videoFileName, Date folderDate) {
        String dateTime;

        if (MediaFileUtils.isCanonVideoName(videoFileName)) {
            // Characters 11-12 hold a two-digit year read as 20YY, 13-14 the month, shifted to
            // Calendar's zero-based month, 15-16 the day, and 18-23 the hour, minute and second;
            // the name must be at least 24 characters long for these substrings.
            int year = Integer.parseInt("20" + videoFileName.substring(11, 13));
            int month = Integer.parseInt(videoFileName.substring(13, 15)) - 1;
            int date = Integer.parseInt(videoFileName.substring(15, 17));
            int hourOfDay = Integer.parseInt(videoFileName.substring(18, 20));
            int minute = Integer.parseInt(videoFileName.substring(20, 22));
            int second = Integer.parseInt(videoFileName.substring(22, 24));

            Calendar cal = Calendar.getInstance(TimeZone.getDefault());
            // With leniency off, an out-of-range field such as month 13 or minute 61 is rejected
            // with IllegalArgumentException when the time is computed inside the try, instead of
            // rolling over, and the catch turns it into the placeholder.
            cal.setLenient(false);
            try {
                cal.set(year, month, date, hourOfDay, minute, second);

                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                dateFormat.setTimeZone(cal.getTimeZone());
                String day = dateFormat.format(cal.getTime());

                dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(cal.getTimeZone());
                String time = dateFormat.format(cal.getTime());

                dateTime = day + " " + time;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

                dateTime = "--/--/-- --:--:--";
            }
        } else {
            dateTime = "--/--/-- --:--:--";
        }

        // Both failure paths above leave exactly this placeholder string, and that string is what
        // triggers the folder date fallback.
        if (Objects.equals(dateTime, "--/--/-- --:--:--")) {
            if (folderDate != null) {
                dateTime = DateFormatter.formatDateTimeUtc(folderDate);
            } else {
                dateTime = "--/--/-- --:--:--";
            }
        }

        return dateTime;
    }

    /** An image's size as width x height (CommandHandler's local image label). */
    public static String formatResolution(int width, int height) {
        return width + "x" + height;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds, each padded to at least two digits:
     * 3725 gives 01:02:05. Hours are not capped, so 360000 gives 100:00:00.
     */
    public static String formatDuration(Long duration) {
        if (duration == null) {
            return "--:--:--";
        }

        return String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                duration / 3600, ((duration % 3600) / 60), (duration % 60));
    }

    /**
     * Looks up the platform emoji consistency set by reflection, so the code also runs where
     * android.text.EmojiConsistency is absent. Any thrown failure, a null result or any element
     * that is not an int array yields the empty set, so callers get either the whole platform set
     * or nothing.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", null).invoke(null, null);

            if (result == null) {
                return Collections.EMPTY_SET;
            }

            Set set = (Set) result;
            for (Object element : set) {
                if (!(element instanceof int[])) {
                    return Collections.EMPTY_SET;
                }
            }

            return set;
        } catch (Throwable t) {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * Maps rating ordinals 1 through 5 to the matching rating drawable; ordinal 0 and any other
     * value give 0, which is not a valid resource ID, so callers must treat 0 as no icon.
     */
    public static int getRatingDrawableRes(final EosItem item) {
        switch (item.getRating().ordinal()) {
            case 1 -> {
                return R.drawable.image_property_rating_1;
            }
            case 2 -> {
                return R.drawable.image_property_rating_2;
            }
            case 3 -> {
                return R.drawable.image_property_rating_3;
            }
            case 4 -> {
                return R.drawable.image_property_rating_4;
            }
            case 5 -> {
                return R.drawable.image_property_rating_5;
            }
        }

        return 0;
    }

    public static String getVideoFormatName(final EosItem item) {
        final int videoCodec = item.getVideoCodec();
        final int chromaSampling = item.getChromaSampling();

        // Check if the codec or chroma sampling is unspecified (0)
        if (videoCodec == 0 || chromaSampling == 0) {
            return null;
        }

        // bitDepth is read while holding the item's monitor, the same way audioChannels is read
        // above.
        final int bitDepth;
        synchronized (item) {
            bitDepth = item.bitDepth;
        }
        // Only codec ordinals 0 and 2 have names. Ordinal 0 accepts chroma 2 at 10 bits or chroma
        // 1 at 8 bits, and ordinal 2 accepts chroma 2 or chroma 1, both only at 10 bits; ordinal 1
        // and every other combination return null.
        final int groupCategory = LayoutModes.ordinalOf(videoCodec);

        if (groupCategory == 0) {
            // For AVC S codec
            if (chromaSampling == 2 && bitDepth == 10) {
                return "XF-AVC S YCC422 10bit";
            } else if (chromaSampling == 1 && bitDepth == 8) {
                return "XF-AVC S YCC420 8bit";
            }
        } else if (groupCategory == 2) {
            // For HEVC S codec
            if (chromaSampling == 2 && bitDepth == 10) {
                return "XF-HEVC S YCC422 10bit";
            } else if (chromaSampling == 1 && bitDepth == 10) {
                return "XF-HEVC S YCC420 10bit";
            }
        }

        // No format name for any other combination
        return null;
    }

    // Folds this element into the given context; an empty context yields the element itself.
    public static CoroutineContext plusContext(final Element element, final CoroutineContext context) {
        return context == EmptyCoroutineContext.INSTANCE ? element :
                CoroutineContext.Element.DefaultImpls.plus(element, context);
    }

    /**
     * Removing the element's own key leaves the empty context; any other key leaves the element
     * unchanged.
     */
    public static CoroutineContext minusKey(final Element element, final Key key) {
        return Objects.equals(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
    }

    /**
     * Looks up the camera named by camera through the provider's repository and builds a new
     * adapter with default configuration and the provider's collaborators. It copies the
     * callback's effects and frame rate range into the adapter, then merges the adapter's attached
     * use cases with the requested ones and passes the merged set to simulateAddUseCases.
     */
    public static final void addUseCases(final CameraIdentity camera, final HeaderActionCallback headerActionCallback, final IptcEntry entry) throws CameraUseCaseAdapter.CameraException {
        MenuItemCallback provider = cameraUseCaseAdapterProvider;

        // The static field is read once into a local, so the null check and all later uses see the
        // same provider.
        if (provider == null) {
            throw new IllegalStateException("mCameraUseCaseAdapterProvider must be initialized first!");
        } else {
            // Get the camera id
            final String cameraId = camera.getCameraId();

            // Get the camera info
            final CameraHandle cameraInfo = ((CameraLookup) provider.cameraRepository).getCamera(cameraId);

            final AdapterInfo adapterInfo = new AdapterInfo(cameraInfo.getCameraInfo(), ConfigDefaults.DEFAULT_CONFIG);
            final LayoutSettings layoutSettings = LayoutSettings.DEFAULT;
            final ActionClickListener cameraUseCaseAdapter = new ActionClickListener(cameraInfo, null, adapterInfo, null, layoutSettings, layoutSettings, (CoordinatorHandle) provider.coordinator, (AccountManager) provider.surfaceManager, (ConfigFactory) provider.configFactory);

            synchronized (cameraUseCaseAdapter.lock) {
            }

            List effects = headerActionCallback.effects;
            // Adapter fields are written under the adapter's lock, the same lock the simulation
            // step holds.
            synchronized (cameraUseCaseAdapter.lock) {
                cameraUseCaseAdapter.effects = effects;
            }

            synchronized (cameraUseCaseAdapter.lock) {
            }

            Range frameRateRange = (Range) headerActionCallback.frameRateRange;
            synchronized (cameraUseCaseAdapter.lock) {
                cameraUseCaseAdapter.frameRateRange = frameRateRange;
            }

            List useCaseList = headerActionCallback.useCases;
            Objects.toString(useCaseList);
            Objects.toString(entry);
            SimulationResult result;
            synchronized (cameraUseCaseAdapter.lock) {
                // The primary camera and, when there is one, the secondary camera both get the
                // adapter's configuration before the simulation, and whether a secondary camera
                // exists is passed as the simulation's second argument.
                CameraUnit primaryCamera = cameraUseCaseAdapter.camera;
                CameraSettings cameraConfig = cameraUseCaseAdapter.cameraConfig;
                primaryCamera.setConfig(cameraConfig);
                CameraUnit secondaryCamera = cameraUseCaseAdapter.secondaryCamera;
                if (secondaryCamera != null) {
                    secondaryCamera.setConfig(cameraConfig);
                }

                // The LinkedHashSet keeps the attached use cases first, in their order, and then
                // appends the requested ones; a use case that is already attached is not added
                // twice.
                LinkedHashSet allUseCases = new LinkedHashSet<>(cameraUseCaseAdapter.attachedUseCases);
                allUseCases.addAll(useCaseList);

                // The map returned here is the only thing restoreConfigs receives afterwards.
                HashMap appliedConfigs = ActionClickListener.applyConfigs(allUseCases, entry);

                try {
                    // A rejection surfaces as CameraUseCaseAdapter.CameraException, and the
                    // finally block restores configs on every path.
                    result = cameraUseCaseAdapter.simulateAddUseCases(allUseCases, cameraUseCaseAdapter.secondaryCamera != null);
                } catch (IllegalArgumentException e) {
                    throw new CameraUseCaseAdapter.CameraException(e);
                } finally {
                    ActionClickListener.restoreConfigs(appliedConfigs);
                }
            }
        }
    }

    public static final long getCurrentThreadId() {
        return Thread.currentThread().getId();
    }

    /**
     * Builds a component descriptor that depends on LibraryVersion, lists a required Context entry
     * among its dependents and wraps description and controller in a MultiCallback. It throws
     * IllegalArgumentException when the dependency set already contains the Context entry's type.
     */
    public static IptcData createComponent(final String description, final i controller) {
        final Class[] extraInterfaces = new Class[0];
        final Set dependencies = new HashSet<>();
        final Set dependents = new HashSet<>();
        final Set provides = new HashSet<>();

        dependencies.add(FilterController.of(LibraryVersion.class));
        for (final Class extra : extraInterfaces) {
            y3_2.checkNotNull(extra, "Null interface");
            dependencies.add(FilterController.of(extra));
        }

        final CategoryList contextDependency = CategoryList.required(Context.class);

        if (dependencies.contains(contextDependency.type)) {
            throw new IllegalArgumentException(
                "Components are not allowed to depend on interfaces they themselves provide."
            );
        }

        dependents.add(contextDependency);

        final MultiCallback component = new MultiCallback(description, 5, controller);

        return new IptcData(
            new HashSet<>(dependencies),
            new HashSet<>(dependents),
            0, 1,
            component,
            provides
        );
    }
}
