/*
 * Hosts the image information area: it inflates its layout, holds the IPTC detail view, and
 * registers for core and camera events on the shared event dispatcher when built. It unregisters
 * when detached from its window. On an event whose param is 59 and whose target is the item the
 * image browser is showing, in a supported format, it delivers IPTC data through a CommandHandler.
 * Cached data is posted to the main thread directly; otherwise a background thread runs an
 * ActionRunnable with the same handler.
 */
package jp.co.fenrovex.ic.cameraconnect.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.camera2.CommandHandler;
import browser.ImageBrowser;
import app.dialog.IptcData;
import app.dialog.ActionRunnable;
import app.dialog.IptcWriter;

import com.fenrovex.eos.CameraEventAction;
import com.fenrovex.eos.CameraEventListener;
import com.fenrovex.eos.EosItem;
import com.fenrovex.eos.EosEventType;
import com.fenrovex.eos.EventDispatcher;

import jp.co.fenrovex.ic.ctp.R;

/**
 * InfoArea Layout container inherited from FrameLayout java class
 */
public class MIXImageInfoAreaView extends FrameLayout implements CameraEventListener {

    public MIXIptcDetailInfoView iptcDetailInfoView = null;    // IPTC詳細情報表示設定

    /** Told (succeeded, index) by the screen that shows this area (the local image screen sets it). */
    public java.util.function.BiConsumer listener = null;

    /**
     * Default constructor
     *
     * @param context context
     * @param attrs   attributes
     */
    public MIXImageInfoAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_info_area_view, this);

        // IPTC詳細情報表示設定
        iptcDetailInfoView = findViewById(R.id.image_info_area_iptc_detail_info_view);


        // リスナの設定
        EventDispatcher.instance.removeListener(this);
        // The removal just before keeps this view from being listed twice; it is registered once
        // per event type.
        EventDispatcher.instance.addListener(EosEventType.EOS_CORE_EVENT, this);
        EventDispatcher.instance.addListener(EosEventType.EOS_CAMERA_EVENT, this);
    }

    /**
     * カメライベント受信
     *
     * @param e 受信したCameraEvent
     */
    @Override
    public final void onEvent(CameraEventAction e) {
        // Any other param is ignored, as is a target that is not an EosItem.
        if (e.param == 59) {
            if (e.target instanceof EosItem) {
                EosItem item = (EosItem) e.target;

                // Items are matched by currentObjectId, so events for items other than the one
                // shown do nothing.
                if ((ImageBrowser.INSTANCE.currentItem != null)
                        && (ImageBrowser.INSTANCE.currentItem.currentObjectId == item.currentObjectId)) {
                    // 表示中のアイテムに一致するかどうかチェック
                    IptcWriter writer = IptcWriter.INSTANCE;

                    if (ImageBrowser.isSupportedFormat(item)) {
                        // CommandHandlerにIptcData受け取りを送信
                        CommandHandler handler = new CommandHandler(21, this);
                        int index = item.getCurrentObjectId();

                        // キャッシュ済みのIPTCデータがあればそれを渡す
                        IptcWriter cache = writer;
                        Object cached;
                        // The cache is read under the writer's lock; the same writer is later
                        // handed to the background ActionRunnable.
                        synchronized (cache) {
                            cached = cache.cache.get(index);
                        }
                        // On a cache hit the data goes to the main thread and the method returns,
                        // so no thread is started. A miss, or a cached object that is not
                        // IptcData, falls through.
                        if (cached instanceof IptcData) {
                            handler.postToMainThread((IptcData) cached);
                            return;
                        }
                        // Each cache miss starts its own thread; the result comes back through the
                        // handler built above.
                        new Thread(new ActionRunnable(item, handler, writer, 0, false)).start();
                    }
                }
            }
        }
    }

    /**
     * Viewが接続されていない時に呼び出される
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Registration happens only in the constructor, so a view that is attached again after
        // this receives no more events.
        EventDispatcher.instance.removeListener(this);
    }

}
