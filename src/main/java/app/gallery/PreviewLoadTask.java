/*
 * Background loader with two modes chosen by the constructor. In mode 0 callers queue requests for
 * a camera image file, a local image or video item, or a plain file path. doInBackground
 * repeatedly takes only the newest queued request and decodes a reduced, rotated bitmap for it
 * into a CacheEntry. onPostExecute hands that entry to the ImageUtils callback and pager adapter,
 * placing the bitmap on the target ZoomImageView when its tag still matches. In mode 1 the queue
 * holds content Uris that are checked and imported one by one, and the last failure message is
 * shown on the activity afterwards.
 */
package app.gallery;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.fenrovex.eos.Response;
import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.EOSData;
import com.fenrovex.eos.EosItem;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import app.camera.ActionEvent;
import app.camera.ImageItem;
import app.common.PagePosition;
import app.importer.ImportTask;
import app.media.MediaFileUtils;
import app.task.AsyncTaskBase;
import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.ctp.R;
import jp.co.fenrovex.ic.eos.eosremote.MyUtilLib;

public final class PreviewLoadTask
    extends AsyncTaskBase
{
    /**
     * 0 for preview loading, 1 for Uri import; fixed by the chosen constructor and tested by both
     * doInBackground and onPostExecute.
     */
    public final int type;
    /**
     * In mode 0 it holds LoadRequest objects, guarded by its own monitor because enqueue calls may
     * come from other threads while doInBackground drains it. In mode 1 it holds a copy of the Uri
     * list.
     */
    public final ArrayList queue;

    /**
     * In mode 0, the ImageUtils whose pending, callback, listener and currentItem fields are read
     * and reset. In mode 1 it is null until doInBackground stores the last message String in it.
     */
    public Object obj;
    /**
     * In mode 0, the LoadRequest being processed, cleared in onPostExecute. In mode 1, a
     * WeakReference to the activity, so the task does not keep it reachable.
     */
    public Object current;

    private final void reset() {}

    /**
     * Adds a request for a local ImageItem with index 0; the view reference travels with the
     * request into the resulting CacheEntry.
     */
    public void enqueueMedia(ImageItem imageinfo, WeakReference weakreference)
    {
        synchronized (queue) {
            LoadRequest request = new LoadRequest();
            request.index = 0;
            request.info = imageinfo;
            request.viewRef = weakreference;
            queue.add(request);
        }
    }

    @Override
    public void onPreExecute()
    {
    }

    /**
     * Mode 0 constructor that uses the shared ImageUtils.instance and queues one media request;
     * further requests may be queued before the task runs.
     */
    public PreviewLoadTask(ImageItem imageItem, WeakReference weakreference)
    {
        super();
        this.type= 0;
        obj = ImageUtils.instance;
        queue = new ArrayList();
        enqueueMedia(imageItem, weakreference);
    }

    /**
     * Camera request: the EosItem routes it to the camera branch, and pos is later used as the
     * orientation code passed to getRotationDegrees.
     */
    public void enqueueCameraImage(String path, EosItem obj, int pos, WeakReference weakreference)
    {
        synchronized (queue) {
            LoadRequest request = new LoadRequest();
            request.name = path;
            request.item = obj;
            request.index = pos;
            request.viewRef = weakreference;
            queue.add(request);
        }
    }

    /**
     * Request with only a path, handled by the last branch of doInBackground, which reads the
     * orientation from the file's EXIF data.
     */
    public void enqueueFilePath(String path, WeakReference weakreference)
    {
        synchronized (queue) {
            LoadRequest request = new LoadRequest();
            request.index = 0;
            request.name = path;
            request.viewRef = weakreference;
            queue.add(request);
        }
    }

    /**
     * Mode 0 constructor for a camera image; the path is the file decoded, and the EosItem is
     * stored on ImageUtils as currentItem while loading.
     */
    public PreviewLoadTask(String path, EosItem obj, int pos, WeakReference weakreference)
    {
        super();
        this.type= 0;
        this.obj = ImageUtils.instance;
        queue = new ArrayList();
        enqueueCameraImage(path, obj, pos, weakreference);
    }


    /**
     * Mode 0 constructor for a plain file path, using the given ImageUtils instead of the shared
     * one.
     */
    public PreviewLoadTask(ImageUtils imageUtils, String mediaPath, WeakReference weakreference)
    {
        super();
        this.type= 0;
        obj = imageUtils;
        queue = new ArrayList();
        enqueueFilePath(mediaPath, weakreference);
    }

    /**
     * Mode 1 constructor: queue becomes a copy of uriList, so later changes to the caller's list
     * do not affect the import.
     */
    public PreviewLoadTask(WeakReference mixlocalimageactivity, ArrayList uriList)
    {
        super();
        this.type= 1;

        this.current= mixlocalimageactivity;
        this.queue= new ArrayList(uriList);
        this.obj= null;
    }

    @Override
    public final Object doInBackground(Object obj) {
        switch (this.type) {
            case 0: {
                // Decoding runs at Java's lowest thread priority, 1.
                Thread.currentThread().setPriority(1);
                CacheEntry cacheentry = null;

                // Loops while requests remain, so a request queued during a decode is picked up
                // next; the cacheentry of the last request handled is what gets returned.
                while (queue.size()>0) {

                    // only the newest request is handled, older ones are dropped
                    synchronized(queue) {
                        LoadRequest loadrequest6;
                        if (queue.size() > 0) {
                            loadrequest6 = (LoadRequest)queue.get(queue.size() -1);
                        } else {
                            loadrequest6 = null;
                        }
                        current= loadrequest6;
                        queue.clear();
                    }
                    LoadRequest loadrequest= (LoadRequest)this.current;

                    if (loadrequest!=null) {
                        EosItem eositem= loadrequest.item;

                        // A request with an EosItem is a camera request and always ends with
                        // continue, even when its path is null and no entry is built.
                        if (eositem!=null){
                            ImageUtils imageUtils= (ImageUtils)this.obj;
                            imageUtils.currentItem= eositem;
                            String path= loadrequest.name;

                            if (path!=null) {

                                // The previous result's bitmap reference is dropped before a new
                                // entry replaces it.
                                if ((cacheentry!=null)&&(cacheentry.bitmap!=null)) cacheentry.bitmap= null;

                                int orientation= loadrequest.index;

                                EOSCore core= EOSCore.sharedInstance;
                                EOSCamera cam= core.connectedCamera;
                                int modelCode= cam.modelCode;
                                int width;

                                // The default preview width is chosen from the camera's model
                                // code: listed codes select 2736, 2400 or 2304, and all others
                                // 1920.
                                switch (modelCode) {
                                    case -2147482840:
                                        width= 2736;
                                        break;
                                    case -2147482619:
                                    case -2147482618:
                                    case -2147482616:
                                    case -2147482601:
                                    case 1042:
                                        width = 2400;
                                        break;
                                    case 57933824:
                                    case 58982400:
                                        width= 2304;
                                        break;
                                    default:
                                        width= 1920;
                                        break;
                                }

                                // Codes in this list override the width with 1920, except 1042,
                                // which is in both lists and keeps 2400.
                                switch (modelCode) {
                                    case -2147482591:
                                    case -2147482588:
                                    case -2147482584:
                                    case -2147482573:
                                    case -2147482571:
                                    case -2147482570:
                                    case -2147482569:
                                    case -2147482544:
                                    case -2147482541:
                                    case -2147482524:
                                    case -2147482523:
                                    case -2147482521:
                                    case -2147482520:
                                    case -2147482496:
                                    case -2147482495:
                                    case -2147482489:
                                    case -2147482479:
                                    case -2147482475:
                                    case -2147482474:
                                    case -2147482473:
                                    case -2147482472:
                                    case -2147482346:
                                    case -2147482345:
                                    case -2147482344:
                                    case 1042:
                                    case 2049:
                                    case 2052:
                                    case 2053:
                                    case 2056:
                                    case 2065:
                                    case 2066:
                                    case 1073742360:
                                    case 1073742375:
                                        if (modelCode!=1042)
                                            width = 1920;
                                        break;
                                    default:
                                        break;
                                }

                                // Height follows the width at 3:2 (1920→1280, 2304→1536,
                                // 2400→1600, 2736→1824); any other width gives 0.
                                int  h= (width==2304)?1536 :(width==2736)? 1824 :(width==2400)?1600 :(width!=1920)?0 : 1280;

                                // the size reported by the camera for the current image quality wins
                                int imageQuality= cam.getImageQuality();
                                EOSCamera camera= core.connectedCamera;
                                PagePosition availableSize= null;
                                if (camera!=null) {
                                    Response property= camera.availableImageData;
                                    if (property!=null) {
                                        ArrayList list= (ArrayList)property.getValue();
                                        if (list!=null) {
                                            int size= list.size();
                                            for (int i= 0; i<size; i++) {
                                                EOSData.EOSAbailableImageData data= (EOSData.EOSAbailableImageData)list.get(i);
                                                int code= data.imageCode;
                                                // Quality comes from the top byte when the low 16
                                                // bits equal 65295, and from bits 8 to 15 otherwise;
                                                // e.g. code 0x00000300 gives 3. The >> 24 keeps the
                                                // sign, so a top byte of 0x80 or more yields a
                                                // negative value.
                                                int quality= ((0xffff & code) == 65295) ? (~0xffffff & code) >> 24 : (0xff00 & code) >> 8;
                                                if (quality==imageQuality) {
                                                    availableSize= data.imageSize;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // A match from the camera's available-size list replaces the
                                // model-based width and height.
                                if (availableSize!=null) {
                                    width= availableSize.width;
                                    h= availableSize.height;
                                }

                                PagePosition viewSize= new PagePosition(width, h, 5);
                                if (width>1920){
                                    viewSize = new PagePosition(1920, h* width / 1920, 5);
                                }

                                // The request's index is converted to degrees here and passed to
                                // the JNI resize.
                                orientation= app.gallery.ImageUtils.getRotationDegrees(orientation);

                                // The resized copy goes to one fixed file in the app's files
                                // directory, overwritten by each camera load and deleted after
                                // decoding.
                                String dstPath= MIXApp.getInstance().getApplicationContext().getFilesDir()+ "/mix_preview.jpg";

                                cacheentry= new CacheEntry();
                                cacheentry.loaded= false;
                                int resizeWidth= viewSize.width;
                                int resizeHeight= viewSize.height;
                                // Resizing is attempted only with a positive target box; otherwise
                                // the original file is decoded directly.
                                boolean retryScaling=  resizeWidth>0;
                                retryScaling= retryScaling&&(resizeHeight>0);

                                if (retryScaling){

                                    BitmapFactory.Options bitmapFactoryOptionsForSize= new BitmapFactory.Options();
                                    bitmapFactoryOptionsForSize.inJustDecodeBounds=true;
                                    // A bounds-only decode reads the picture's size without
                                    // allocating pixels; a non-positive size means the file could
                                    // not be read and nothing is resized.
                                    BitmapFactory.decodeFile (path, bitmapFactoryOptionsForSize);

                                    int picWidth=  bitmapFactoryOptionsForSize.outWidth;
                                    int picHeight=  bitmapFactoryOptionsForSize.outHeight;

                                    boolean isValidPicture= picWidth>0;
                                    isValidPicture= isValidPicture && (picHeight>0);
                                    if (isValidPicture){
                                        // A picture larger than the box on either side is fitted
                                        // into it keeping its aspect. With box 1920x1280 and
                                        // picture 6000x3000, srcRatio 7,680,000 exceeds destRatio
                                        // 5,760,000, so height becomes 5,760,000/6000 = 960 and
                                        // the target is 1920x960.
                                        isValidPicture= (picWidth>resizeWidth)||(picHeight>resizeHeight);
                                        if (isValidPicture){
                                            int destRatio= resizeWidth*picHeight;
                                            int srcRatio= resizeHeight*picWidth;

                                            if (srcRatio> destRatio)
                                                resizeHeight= destRatio / picWidth;
                                            else
                                                resizeWidth= srcRatio/picHeight;

                                        }else{
                                            // A picture already inside the box keeps its size but
                                            // still goes through the JNI call, which is still
                                            // given the rotation.
                                            resizeWidth= picWidth;
                                            resizeHeight= picHeight;
                                        }

                                        int resizeResult= MyUtilLib.resizeJpegJNI(path,dstPath,resizeWidth,resizeHeight,orientation);
                                        // Only a zero result counts as success; then the decode
                                        // below reads dstPath instead of the original.
                                        if (resizeResult==0)
                                            cacheentry.loaded=true;
                                    }
                                }

                                if (cacheentry.loaded) path= dstPath;

                                Bitmap bitmap = null;
                                if (path!=null) {
                                    BitmapFactory.Options bitmapFactoryOptionsForSize= new BitmapFactory.Options();
                                    bitmapFactoryOptionsForSize.inJustDecodeBounds= true;
                                    BitmapFactory.decodeFile(path,bitmapFactoryOptionsForSize);
                                    boolean isValidPicture=bitmapFactoryOptionsForSize.outWidth>0;
                                    isValidPicture= isValidPicture&&(bitmapFactoryOptionsForSize.outHeight>0);
                                    // A file whose bounds cannot be read leaves bitmap null, so
                                    // the entry carries no bitmap.
                                    if (isValidPicture){
                                        bitmapFactoryOptionsForSize.inJustDecodeBounds= false;
                                        bitmapFactoryOptionsForSize.inSampleSize= 1;
                                        // on out of memory, retry twice with a doubled sample size
                                        for (int count=0;count<3;count ++) {
                                            try{
                                                bitmap = BitmapFactory.decodeFile (path, bitmapFactoryOptionsForSize);
                                                break;
                                            } catch(OutOfMemoryError e){
                                                // The sample sizes tried are 1, 2 and 4; after the
                                                // third failure the error is printed and bitmap
                                                // stays null.
                                                if (count< 2)
                                                    bitmapFactoryOptionsForSize.inSampleSize *= 2;
                                                else
                                                    e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                if (cacheentry.loaded){
                                    // The temporary copy is removed only when it was created,
                                    // after the decode has read it.
                                    new File(dstPath).delete();
                                }

                                cacheentry.image= eositem;
                                cacheentry.bitmap= bitmap;
                                // The request's view reference is kept so onPostExecute can check
                                // whether that view still wants this image.
                                cacheentry.viewRef= ((LoadRequest)this.current).viewRef;
                            }
                            continue;
                        }
                    }

                    if (loadrequest!=null) {
                        ImageItem info= loadrequest.info;
                        if (info!=null) {
                            int mediaType= info.fileType;
                            // A type 2 item is decoded subsampled for a 1920x1280 box, then scaled
                            // so its longer side is 1920, then rotated.
                            if (mediaType==2) {
                                if (info.getFilePath()!=null) {
                                    if ((cacheentry!=null)&&(cacheentry.bitmap!=null)) cacheentry.bitmap= null;

                                    final ImageItem info3= ((LoadRequest)this.current).info;
                                    cacheentry = new CacheEntry();
                                    int orient= info3.orientation;
                                    orient= app.gallery.ImageUtils.getRotationDegrees(orient);

                                    BitmapFactory.Options options10= new BitmapFactory.Options();
                                    options10.inJustDecodeBounds=true;
                                    int j3= 1920;
                                    int j4= 1280;
                                    String filePath= info3.getFilePath();
                                    BitmapFactory.decodeFile(filePath, options10);
                                    // calculateInSampleSize picks the subsampling factor from the
                                    // bounds just read; inJustDecodeBounds must be cleared before
                                    // the real decode.
                                    options10.inSampleSize= app.gallery.ImageUtils.calculateInSampleSize(options10, j3, j4);

                                    options10.inJustDecodeBounds= false;
                                    filePath= info3.getFilePath();
                                    Bitmap bitmap10= BitmapFactory.decodeFile(filePath, options10);

                                    if (bitmap10!=null){

                                        int w2= bitmap10.getWidth();
                                        int h2= bitmap10.getHeight();
                                        Matrix matrix2= new Matrix();

                                        if ((orient==90)||(orient==270)){
                                            w2=bitmap10.getHeight();
                                            h2=bitmap10.getWidth();
                                        }

                                        // The scale maps the longer side to 1920. E.g. a 1500x1000
                                        // decode at 90 degrees gives w2 1000, h2 1500 and scale
                                        // 1920/1500 = 1.28, so smaller images are enlarged.
                                        float scale= (w2< h2)?((float) j3)/h2: ((float) j3)/w2;
                                        matrix2.postScale(scale,scale);
                                        if (orient!=0) matrix2.postRotate((float) orient);

                                        bitmap10= Bitmap.createBitmap(bitmap10, 0, 0, bitmap10.getWidth(), bitmap10.getHeight(), matrix2, true);
                                        // Here loaded marks that the file was subsampled, not that
                                        // a temporary copy exists as in the camera branch.
                                        if (options10.inSampleSize!=1) cacheentry.loaded=true;

                                        cacheentry.info= info3;
                                        cacheentry.bitmap= bitmap10;
                                    }

                                    // viewRef is set even when decoding failed, so onPostExecute
                                    // still receives an entry, with a null bitmap.
                                    cacheentry.viewRef= ((LoadRequest)this.current).viewRef;
                                }
                                continue;
                            }
                            // A type 3 item yields one frame from the video; a null path sets the
                            // result to null.
                            if (mediaType==3) {
                                if ((cacheentry!=null)&&(cacheentry.bitmap!=null)) cacheentry.bitmap= null;
                                if (info.path!=null) {
                                    MediaMetadataRetriever retriever= new MediaMetadataRetriever();
                                    try {
                                    retriever.setDataSource(info.path);
                                    int videoWidth= Integer.parseInt(retriever.extractMetadata(18));
                                    int videoHeight= Integer.parseInt(retriever.extractMetadata(19));
                                    long timeUs= Math.min(Long.parseLong(retriever.extractMetadata(9)) * 1000L, 2L);
                                    cacheentry= new CacheEntry();
                                    Bitmap frame;
                                    // Frames under 1920x1280 in both dimensions are taken at full
                                    // size with loaded false; otherwise a frame scaled to
                                    // 1920x1280 is requested and loaded is true.
                                    if (1920>videoWidth && 1280>videoHeight) {
                                        frame= retriever.getFrameAtTime(timeUs, 2);
                                        cacheentry.loaded= false;
                                    } else {
                                        frame= retriever.getScaledFrameAtTime(timeUs, 2, 1920, 1280);
                                        cacheentry.loaded= true;
                                    }
                                    cacheentry.info= info;
                                    cacheentry.bitmap= frame;
                                    } finally {
                                        // The finally releases the retriever whether extraction
                                        // succeeded or threw; a failing release is ignored.
                                        try {
                                            retriever.release();
                                        } catch (Exception e) {
                                            e.toString();
                                        }
                                    }
                                } else {
                                    cacheentry= null;
                                }
                                if (cacheentry!=null) {
                                    cacheentry.viewRef= ((LoadRequest)this.current).viewRef;
                                }
                            }
                            // Every request with an info ends here, so an info of any other type
                            // leaves cacheentry from the previous iteration unchanged.
                            continue;
                        }
                    }

                    if (loadrequest!=null) {
                        String path= loadrequest.name;
                        if (path!=null) {
                            if ((cacheentry!=null)&&(cacheentry.bitmap!=null)) cacheentry.bitmap= null;
                            cacheentry = new CacheEntry();

                            int imageViewWidth= 1920;
                            int imageViewHeight= 1280;
                            int orientation;
                            // The orientation comes from the file's EXIF tag, defaulting to 1 when
                            // the tag is absent or the file cannot be read.
                            try {
                                ExifInterface exif = new ExifInterface(path);
                                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                            }catch (Exception e){
                                orientation = 1;
                            }
                            orientation = app.gallery.ImageUtils.getRotationDegrees(orientation);

                            BitmapFactory.Options options= new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(path, options);

                            options.inSampleSize= app.gallery.ImageUtils.calculateInSampleSize(options, imageViewWidth, imageViewHeight);
                            options.inJustDecodeBounds = false;

                            Bitmap bitmap =  BitmapFactory.decodeFile(path, options);
                            if (bitmap != null) {
                                int bitmapWidth = bitmap.getWidth();
                                int bitmapHeight = bitmap.getHeight();
                                Matrix matrix = new Matrix();

                                if ((orientation == 90)||(orientation== 270)) {
                                    bitmapWidth = bitmap.getHeight();
                                    bitmapHeight = bitmap.getWidth();
                                }

                                // Same scaling as the type 2 branch: the longer side, after the
                                // 90/270 swap, becomes 1920.
                                float scale= (bitmapWidth< bitmapHeight)? ((float)imageViewWidth)/bitmapHeight: ((float)imageViewWidth)/bitmapWidth;
                                matrix.postScale(scale, scale);
                                if (orientation!= 0)
                                    matrix.postRotate((float)orientation);

                                bitmap= Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                if (options.inSampleSize!=1) cacheentry.loaded= true;
                                cacheentry.bitmap= bitmap;
                            }

                            // viewRef is set even if the decode returned null.
                            cacheentry.viewRef= ((LoadRequest)this.current).viewRef;
                        }
                    }
                }
                // The result is the entry for the last request handled, or null if none produced
                // one or the video path was null.
                return cacheentry;
            }

            default: {
                // Mode 1: the activity is taken from the weak reference; if it has been collected,
                // nothing is imported and null is returned.
                MIXLocalImageActivity mixlocalimageactivity = (MIXLocalImageActivity)((WeakReference)this.current).get();
                if (mixlocalimageactivity != null) {
                    Iterator iterator = queue.iterator();
                    String msg = null;
                    while (iterator.hasNext()){

                        Uri uri = (Uri)iterator.next();
                        String s1 = null;
                        long l = -1L;
                        long l1 = -1L;
                        String s = null;
                        // Only content Uris are queried; any other scheme leaves the name and type
                        // null, which leads to the failure message below.
                        if ("content".equals(uri.getScheme())) {
                            Cursor cursor = mixlocalimageactivity.getContentResolver().query(uri, new String[]{"_display_name", "_size", "last_modified", "mime_type"}, null, null, null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int column=-1;
                                    // A missing column throws inside the try; values read before
                                    // it are kept, and later ones stay at their defaults of null
                                    // or -1.
                                    try {
                                        column= cursor.getColumnIndexOrThrow("_display_name");
                                        s1= cursor.getString(column);

                                        column= cursor.getColumnIndexOrThrow("_size");
                                        l1= cursor.getLong(column);

                                        column= cursor.getColumnIndexOrThrow("last_modified");
                                        l= cursor.getLong(column);

                                        column= cursor.getColumnIndexOrThrow("mime_type");
                                        s= cursor.getString(column);

                                    }catch (Exception e){
                                        e.toString();
                                    }
                                }
                                cursor.close();
                            }
                        }

                        // Both a name and a MIME type are needed; otherwise the failure message is
                        // set.
                        if ((s1!=null) &&(s!=null)) {
                            String baseType = s;
                            Date date = MediaFileUtils.toLocalTime(l);
                            // Only these four MIME types with a non-null date from the
                            // modification time are imported; anything else is skipped without a
                            // message.
                            if ((baseType.equals("image/jpeg")
                                    || baseType.equals("video/mp4")
                                    || baseType.equals("audio/x-wav")
                                    || baseType.equals("text/xml")) && date != null) {

                                Long ymdHMS = date.getTime();
                                Long picSize = l1;

                                ArrayList list = new ArrayList();
                                // The helper thread must count the latch down, or await blocks
                                // forever; an interrupt ends the wait and the code proceeds with
                                // whatever the list holds.
                                CountDownLatch taskEndLatch = new CountDownLatch(1);
                                Runnable backgroundTask = new BackgroundTask(s1, ymdHMS, picSize, list, taskEndLatch);
                                new Thread(backgroundTask).start();
                                try {
                                    taskEndLatch.await();
                                } catch (InterruptedException e) {
                                    e.toString();
                                }

                                // Any item matched by ItemFilter(9) causes this Uri to be skipped
                                // with the clips message.
                                if (list.stream().anyMatch(new ItemFilter(9))) {
                                    msg = mixlocalimageactivity.getResources().getString(R.string.str_image_skipped_load_clips);
                                    continue;
                                }

                                ActionEvent actionEvent;
                                // A size of -1 means the cursor gave no size and maps to code 89,
                                // and a size failing the storage check maps to code 70. Otherwise
                                // the copy runs in ImportTask, is waited for like the lookup
                                // above, and counts as SUCCESS.
                                if (l1 == -1L) {
                                    actionEvent = ActionEvent.fromCode(89);
                                } else if (com.google.android.gms.internal.measurement.c5_2.storageEvent(l1).code != 1) {
                                    actionEvent = ActionEvent.fromCode(70);
                                } else {
                                    CountDownLatch latch = new CountDownLatch(1);
                                    Runnable taskCopy = new ImportTask(date, s1, l1, uri, latch);
                                    new Thread(taskCopy).start();
                                    try {
                                        latch.await();
                                    } catch (InterruptedException e) {
                                        e.toString();
                                    }
                                    actionEvent = ActionEvent.SUCCESS;
                                }
                                int j2 = actionEvent.code;
                                // Code 70 sets the low-storage message; any other code except 1
                                // sets the general failure message.
                                if (j2 == 70) {
                                    msg = mixlocalimageactivity.getResources().getString(R.string.str_download_fail_save_low_storage_smartphone)
                                            + "\n\n" + mixlocalimageactivity.getResources().getString(R.string.str_home_delete_unnecessary_file);
                                    continue;
                                }
                                if (j2 != 1) {
                                    msg = mixlocalimageactivity.getResources().getString(R.string.image_failed_load_clips);
                                }
                            }
                            continue;
                        }
                        msg = mixlocalimageactivity.getResources().getString(R.string.image_failed_load_clips);
                    }

                    // msg is overwritten for each Uri, so only the last message reaches
                    // onPostExecute through obj.
                    if (msg!=null) this.obj= msg;
                }
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {

        switch (this.type) {
            case 0: {
                ImageUtils imageUtils= (ImageUtils)this.obj;
                // pending is cleared for every result, including null.
                imageUtils.pending=null;

                if (result != null){
                    // The callback receives the entry once and is then cleared, so each
                    // registration serves one load.
                    if (imageUtils.callback!=null){
                        CacheEntryCallback callback23= imageUtils.callback;
                        callback23.onResult((CacheEntry)result);
                        imageUtils.callback= null;
                    }
                    if (imageUtils.listener!=null){
                        ImagePagerAdapter imagePagerAdapter= imageUtils.listener;
                        CacheEntry cacheentry= (CacheEntry)result;

                        // The bitmap and owner are parked on the adapter and applied only if the
                        // view is alive and its tag is the same ImageItem object. Camera entries
                        // have no info, so their owner is null and match only a view whose tag is
                        // null.
                        if (cacheentry.bitmap!=null){
                            imagePagerAdapter.bitmap= cacheentry.bitmap;
                            imagePagerAdapter.owner= cacheentry.info;

                            String dbgStr3= (imagePagerAdapter.owner!=null)? imagePagerAdapter.owner.fileName : null;

                            Reference viewRef= cacheentry.viewRef;
                            if (viewRef!=null){
                                ZoomImageView zoomImageView= (ZoomImageView)viewRef.get();
                                if (zoomImageView!=null && imagePagerAdapter.owner==zoomImageView.getTag()){
                                    Bitmap bitmap= imagePagerAdapter.bitmap;
                                    ImageItem owner= imagePagerAdapter.owner;
                                    zoomImageView.setImageWithType(bitmap, PreviewKind.PREVIEW, true, owner);
                                    imagePagerAdapter.bitmap= null;
                                    imagePagerAdapter.owner= null;
                                }
                            }
                        }
                        // The listener is detached after one result even when the bitmap was null
                        // or the view no longer matched.
                        imageUtils.listener= null;
                    }
                }

                // Both are cleared even for a null result, ending the load started for
                // currentItem.
                this.current= null;
                imageUtils.currentItem= null;
                break;
            }

            default: {
                // Mode 1: if the activity still exists, its view state and list are refreshed and
                // the last import message, if any, is shown.
                final MIXLocalImageActivity mixlocalimageactivity = (MIXLocalImageActivity)((WeakReference)this.current).get();
                if (mixlocalimageactivity != null) {
                    mixlocalimageactivity.showingView.updateViewState(true);
                    mixlocalimageactivity.refreshOnUiThread();
                    mixlocalimageactivity.postRefresh();
                    String message= (String)this.obj;
                    if (message!=null) {
                        mixlocalimageactivity.showMessage(message, null);
                    }
                }
                break;
            }
        }

    }

}
