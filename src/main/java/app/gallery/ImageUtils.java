/*
 * Decodes image files at reduced size, applies EXIF rotation, paints a picture on a fixed 160x120
 * black canvas, formats byte counts with unit strings, and writes JPEG thumbnails.
 * decodeScaledBitmap first reads only the bounds, then picks a power-of-two sample size with
 * calculateInSampleSize, decodes, and passes the result to rotateBitmap. It recycles the decoded
 * bitmap only when rotation returned a new one. createThumbnail chooses a route from the source's
 * media kind: kind 1 goes through resizeJpeg, and kind 2 is read as a video through
 * MediaMetadataRetriever and written with saveJpeg. A single static instance holds nullable shared
 * fields, and getInstance runs initialize before returning it.
 */
package app.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import app.media.MediaFileUtils;
import com.fenrovex.eos.EosItem;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.ctp.R;
import jp.co.fenrovex.ic.eos.eosremote.MyUtilLib;
import app.util.LayoutModes;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public final class ImageUtils {

    /** シングルトンインスタンス */
    @NonNull
    public static final ImageUtils instance;

    static {
        // Created in a static initializer, so the instance exists as soon as the class loads and
        // the final field is never null.
        instance = new ImageUtils();
    }

    @SuppressWarnings("RedundantFieldInitialization")
    public boolean                  initialized = false;
    @SuppressWarnings("RedundantFieldInitialization")
    @Nullable
    public PreviewLoadTask          pending = null;
    @SuppressWarnings("RedundantFieldInitialization")
    @Nullable public CacheEntryCallback    callback = null;
    @SuppressWarnings("RedundantFieldInitialization")
    @Nullable public ImagePagerAdapter     listener = null;
    @SuppressWarnings("RedundantFieldInitialization")
    @Nullable public EosItem               currentItem = null;

    /**
     * 160x120の黒背景の中央に元画像を配置したビットマップを作成します。
     * @param src 元画像
     * @return 中央に配置したビットマップ
     */
    @NonNull
    public static Bitmap centerOnCanvas(@NonNull final Bitmap src) {
        // The canvas size is fixed, so a source larger than 160x120 is cropped to its middle and a
        // smaller one is framed in black.
        final int width = 160;
        final int height = 120;
        @NonNull final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final int iw = src.getWidth();
        final int ih = src.getHeight();

        // For a 100x80 source, iLeft = 30 and iTop = 20, so source pixels fill columns 30 to 129
        // and rows 20 to 99. For a 200x120 source, iLeft = -20, so the outer 20 source columns on
        // each side never reach the canvas.
        final int iLeft = (width - iw) / 2;
        final int iTop = (height - ih) / 2;

        // (中央配置にするため)複製先座標の算出
        for (int x = 0; x < width; x++) {
            // Every canvas pixel is written one at a time, and the bounds test picks black or a
            // copied source pixel. That is 19,200 setPixel calls whatever the source size.
            for (int y = 0; y < height; y++) {
                // 黒塗り
                int pixel = Color.BLACK;

                // 指定した範囲に元イメージを複製
                if (x >= iLeft && x < (iLeft + iw) &&
                    y >= iTop  && y < (iTop  + ih)) {

                    // ターゲットの座標x,yのピクセル情報を取得し設定
                    pixel = src.getPixel(x - iLeft, y - iTop);
                }
                // Pixels outside the copied rectangle get Color.BLACK, which is fully opaque, so
                // the canvas has no transparent area.
                bitmap.setPixel(x, y, pixel);
            }
        }
        return bitmap;
    }

    /**
     * 縮小画像を作る<br>
     * 縮小時の最適サイズを計算するため、先に画像サイズのみを読み込んでから
     * 縮小して読み込みます。<br>
     * @param rotate Exifの向き
     * @param filepath 生成元ファイルのパス
     * @return 取得されたBitmap、取得失敗時はnull
     */
    @Nullable
    public static Bitmap decodeScaledBitmap(final int rotate, @NonNull final String filepath) {
        // Stays null when the second decode fails or memory runs out, which is how the method
        // reports failure.
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels. An
            // unreadable file leaves them no larger than the target, so the sample size stays 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            // Targets 156x104 (width, height). For a 6000x4000 image the halves are 3000x2000, and
            // the loop doubles the sample up to 32: at 16, 2000/16 = 125 and 3000/16 = 187 still
            // pass; at 32, 2000/32 = 62 fails. The decode comes out near 187x125, not below the
            // target.
            options.inSampleSize = calculateInSampleSize(options, 156, 104);
            options.inJustDecodeBounds = false;

            // The second pass decodes real pixels at the chosen sample size. decodeFile returns
            // null for missing or non-image files, which skips the rotation step.
            @Nullable final Bitmap decoded = BitmapFactory.decodeFile(filepath, options);
            if (decoded != null) {
                // 回転によりBitmapインスタンスが変化する場合は、元のBitmapを解放する
                @Nullable final Bitmap bitmap2 = rotateBitmap(decoded, rotate);
                bitmap = bitmap2;
                // rotateBitmap returns its input unchanged when the orientation needs no rotation.
                // Recycling only when the reference differs keeps the returned bitmap alive.
                if (decoded != bitmap2) {
                    decoded.recycle();
                }
            }
        }
        catch (OutOfMemoryError e) {
            // An out-of-memory error during either decode is caught, so the caller gets null
            // instead of a crash.
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * リソースのDrawableからBitmapを取得
     *
     * @param drawableId DrawableのリソースID
     * @return Bitmapに変換したbitmap、取得失敗時はnull
     */
    @Nullable
    public static Bitmap drawableToBitmap(@NonNull final Context context, final int drawableId) {
        final Resources res = context.getResources();
        @Nullable final Drawable drawable = ResourcesCompat.getDrawable(res, drawableId, null);
        if (drawable != null) {
            // The bitmap takes the drawable's intrinsic pixel size. The bounds set below stretch
            // the drawable to fill exactly that canvas.
            @NonNull final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                                               drawable.getIntrinsicHeight(),
                                                               Bitmap.Config.ARGB_8888);
            @NonNull final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        // A resource that resolves to no drawable gives null.
        return null;
    }

    // Turns a byte count into a value with one decimal place and a KB, MB or GB suffix from string
    // resources. The unit is chosen by 1024-based thresholds, and the value is rounded up to the
    // next tenth.
    @NonNull
    public static String formatFileSize(final long size) {
        // The application context comes from the app singleton, so callers need not pass a Context
        // to get the unit strings.
        @NonNull final Context ctx = MIXApp.getInstance().getApplicationContext();
        String result;

        // Below 1,048,576 bytes the value is shown in KB, so a size of 0 prints 0.0 followed by
        // the KB suffix.
        if (size < Math.pow(1024, 2)) {
            // Math.ceil on tenths rounds up. For 1,500 bytes: 1500/1024 = 1.4648, times 10 is
            // 14.648, ceil gives 15, so 1.5 is shown.
            result = String.format(Locale.US,
                                   "%.1f",
                                   Math.ceil(size / Math.pow(1024, 1) * 10d) / 10d) + ctx.getString(R.string.str_image_kb);
        }
        else if (size < Math.pow(1024, 3)) {
            result = String.format(Locale.US,
                                   "%.1f",
                                   Math.ceil(size / Math.pow(1024, 2) * 10d) / 10d) + ctx.getString(R.string.str_image_mb);
        }
        else {
            // Any size at or above 1,073,741,824 bytes is shown in GB, because no larger unit
            // exists here.
            result = String.format(Locale.US,
                                   "%.1f",
                                   Math.ceil(size / Math.pow(1024, 3) * 10d) / 10d) + ctx.getString(R.string.str_image_gb);
        }
        return result;
    }

    /**
     * SampleSizeの計算
     *
     * @param options BitmapFactoryのインスタンスBitmapの読み込みの設定
     * @param reqWidth 第二引数には要求するサムネイルのWidth
     * @param reqHeight 第三引数には要求するサムネイルのHeight
     * @return　比率計算後のinSampleSizeにセットする数値を返す
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        // 画像の高さと横幅を取得する inJustDecodeBoundsをtrueにすると画像ファイルの読み込みをせずにファイルの高さと横幅情報のみを取得する（重い画像ファイルでも軽く処理が判定することができる）
        final int height = options.outHeight;
        final int width = options.outWidth;
        // The result is always a power of two starting at 1, and BitmapFactory treats 1 as no
        // subsampling.
        int inSampleSize = 1;

        // 要求サイズより大きい場合のみ、Sample＞１の設定を行う
        if (height > reqHeight || width > reqWidth) {
            // Testing against the halved size makes the loop stop at the largest power of two for
            // which both sampled sides stay roughly at or above the request.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 要求サイズより大きいままSample値を上げる
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // Calling this again changes nothing, because the flag only ever goes from false to true.
    public static void initialize() {
        if (!instance.initialized) {
            instance.initialized = true;
        }
    }

    /** The shared instance, initialized (the transfer history's name). */
    public static ImageUtils getInstance() {
        // initialize runs first, so the flag is set before any caller gets the instance.
        initialize();
        return instance;
    }


    // Decodes, at full size, the file whose path is the item's extra info, then rotates it by the
    // item's orientation. A null item, a null path, an unreadable file or running out of memory
    // all return null.
    @Nullable
    public static Bitmap decodeItemBitmap(@Nullable final EosItem item) {
        @Nullable Bitmap bitmap = null;

        if (item != null && item.getExtraInfo() != null) {
            try {
                @Nullable final Bitmap stitch = BitmapFactory.decodeFile(item.getExtraInfo());
                if (stitch != null) {
                    @Nullable final Bitmap stitch2 = rotateBitmap(stitch, item.getOrientation());
                    // Same rule as decodeScaledBitmap: the original is recycled only when rotation
                    // produced a new bitmap.
                    if (stitch != stitch2) {
                        stitch.recycle();
                    }
                    bitmap = stitch2;
                }
            }
            catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Exifの向きから回転角度（度）を取得します。
     *
     * @param orientation Exifの向き
     * @return 回転角度、回転不要の場合は0
     */
    public static int getRotationDegrees(final int orientation) {
        // Only the three pure rotation EXIF values map to angles. Normal, undefined and the
        // mirrored or transposed orientations all give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * JPEG画像のサムネイルサイズの画像を別ファイル名でコピー
     *
     * @param baseImage 縮小コピー元ファイル
     * @param basePixW 縮小後の横サイズ
     * @param previewImage 縮小コピー先のサムネ用ファイル
     * @param pixH 縮小後の縦サイズ
     * @param quality 画像の劣化度(JPEGQUALITYの値)
     */
    public static void resizeJpeg(@Nullable final String baseImage, final int basePixW,
                                  @NonNull final String previewImage, final int pixH, final int quality) {

        // Needs a non-null source and positive box sizes; otherwise nothing is written.
        if (baseImage != null && basePixW > 0 && pixH > 0) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 画像の幅と高さのみ取得する
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(baseImage, options);
            int imageW = options.outWidth;
            int imageH = options.outHeight;
            // A failed bounds decode leaves non-positive sizes, so an unreadable source produces
            // no output.
            if (imageW > 0 && imageH > 0) {
                // Images already inside the box keep their own size. Larger ones are shrunk, never
                // enlarged.
                if (imageW > basePixW || imageH > pixH) {
                    // 横幅に合わせて、リサイズ
                    if (imageW * pixH > imageH * basePixW) {
                        // The image is relatively wider than the box, so width is pinned and
                        // height follows. For example, 6000x3000 into 160x120 gives 3000*160/6000
                        // = 80, which is 160x80.
                        imageH = imageH * basePixW / imageW;
                        imageW = basePixW;
                    } else {
                        // 縦幅に合わせて、リサイズ
                        imageW = imageW * pixH / imageH;
                        imageH = pixH;
                    }
                }
                // Source, destination, the computed size and the quality go to the native resize
                // routine unchanged.
                MyUtilLib.resizeJpegJNI(baseImage, previewImage, imageW, imageH, quality);
            }
        }
    }


    // The route comes from LayoutModes.ordinalOf of the source's media type. Case 1 fits the image
    // into a 160x120 box through resizeJpeg, case 2 reads the source as a video and saves one
    // frame as JPEG, and any other value writes nothing.
    public static void createThumbnail(final @NonNull String source, final @NonNull String dest) {
        final int modeKind = LayoutModes.ordinalOf(MediaFileUtils.getMediaType(source));
        final File file = new File(dest);
        final File dir = file.getParentFile();
        switch (modeKind) {
            case 1: {
                // The destination's parent folder is created when absent, before anything is
                // written into it.
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    dir.getPath();
                }
                ImageUtils.initialize();
                ImageUtils.resizeJpeg(source, 160, dest, 120, 0);
            } break;
            case 2: {
                // try-with-resources closes the retriever on every exit path, including when
                // parsing or frame extraction throws.
                try (final MediaMetadataRetriever mmr = new MediaMetadataRetriever()) {
                    mmr.setDataSource(source);
                    // 動画のWidth
                    final String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    // 動画のHeight
                    final String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    // 動画の全再生時間
                    final String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Width, height and duration must all be present; if any one is missing, no
                    // thumbnail is made.
                    if (widthStr != null && heightStr != null && durationStr != null) {
                        // Non-numeric metadata throws NumberFormatException, which the catch below
                        // absorbs, so no file is written.
                        int videoWidth = Integer.parseInt(widthStr);
                        int videoHeight = Integer.parseInt(heightStr);
                        // ミリ秒単位の再生時間をマイクロ秒に変換し、2との小さい方を取得時刻とする
                        final long thumbTime = Math.min(Long.parseLong(durationStr) * 1000L, 2L);
                        // Only when both video sides are below 160x120 is the frame kept at its
                        // native size. A 1920x1080 video takes the scaled branch instead.
                        if (160 > videoWidth && 120 > videoHeight) {
                            // サイズがサムネより小さい場合は、そのままのサイズで取得
                            final Bitmap original = mmr.getFrameAtTime(thumbTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                            if (dir != null && !dir.exists()) {
                                if (!dir.mkdirs()) {
                                    dir.getPath();
                                }
                            }
                            saveJpeg(original, file, 95);
                        } else {
                            // getScaledFrameAtTime fits the frame within 160x120 while keeping its
                            // aspect ratio.
                            final Bitmap sized = mmr.getScaledFrameAtTime(thumbTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, 160, 120);
                            if (dir != null && !dir.exists()) {
                                if (!dir.mkdirs()) {
                                    dir.getPath();
                                }
                            }
                            saveJpeg(sized, file, 95);
                        }
                    }
                }
                catch (Exception e) {
                    e.toString();
                }
            } break;
            default:
                /* do nothing */
                break;
        }
    }

    // Returns the same bitmap object for any orientation other than the three rotation values, and
    // a new rotated copy otherwise. Callers compare references to decide whether to recycle the
    // input.
    @Nullable
    public static Bitmap rotateBitmap(@NonNull final Bitmap bitmap, final int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270: {
                @NonNull final Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        // A 90-degree turn swaps the sides, so a 4000x3000 input gives a 3000x4000
                        // result.
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                }
                // createBitmap with a matrix allocates a new bitmap sized to the rotated bounds,
                // with filtering turned on.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            default:
                break;
        }
        return bitmap;
    }

    public static void saveJpeg(@NonNull final Bitmap bitmap, @NonNull final File file, final int quality) {
        // An existing file is deleted first, so the new JPEG fully replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            @NonNull final FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        }
        catch (Exception e) {
            // Write failures are only logged, and the method has no return value to report
            // success.
            e.printStackTrace();
        }
    }

    /**
     * 画像をサムネイルサイズに縮小し、別ファイル名のJPEGとして保存
     *
     * @param baseImage 縮小コピー元ファイル
     * @param basePixW 縮小後の横サイズ
     * @param previewImage 縮小コピー先のサムネ用ファイル
     * @param pixH 縮小後の縦サイズ
     * @param quality 画像の劣化度(JPEGQUALITYの値)
     * @return 保存処理を行った場合はtrue
     *
     */
    public static boolean resizeBitmapToFile(@Nullable final String baseImage, final int basePixW,
                                             @Nullable final String previewImage, final int pixH, final int quality) {
        // Uses the same box fitting as resizeJpeg, but decodes and scales in Java and returns
        // whether the save step was reached.
        if (baseImage != null && previewImage != null && basePixW > 0 && pixH > 0) {
            final BitmapFactory.Options options;
            options = new BitmapFactory.Options();
            // 画像の幅と高さのみ取得する
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(baseImage, options);
            int imageW = options.outWidth;
            int imageH = options.outHeight;
            if (imageW > 0 && imageH > 0) {
                if (imageW > basePixW || imageH > pixH) {
                    // 横幅に合わせて、リサイズ
                    if (imageW * pixH > imageH * basePixW) {
                        imageH = imageH * basePixW / imageW;
                        imageW = basePixW;
                    } else {
                        // 縦幅に合わせて、リサイズ
                        imageW = imageW * pixH / imageH;
                        imageH = pixH;
                    }
                }
                final BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inJustDecodeBounds = false;
                try {
                    // Scales with filtering off. A failed full decode or bad sizes return false.
                    @Nullable final Bitmap decoded = BitmapFactory.decodeFile(baseImage, options1);
                    if (decoded == null) {
                        return false;
                    }
                    // For an image already inside the box, the computed size is its own size. A
                    // failure inside saveJpeg still returns true, because false comes only from a
                    // null decode or an IllegalArgumentException.
                    saveJpeg(Bitmap.createScaledBitmap(decoded, imageW, imageH, false), new File(previewImage), quality);
                    return true;
                }
                catch (IllegalArgumentException e) {
                    // createScaledBitmap rejects non-positive sizes. For example, a 10000x1 image
                    // into 160x120 gives a height of 1*160/10000 = 0, so this branch returns
                    // false.
                    return false;
                }
            }
        }
        // Null paths, non-positive box sizes or an unreadable header all end up here as false.
        return false;
    }
}
