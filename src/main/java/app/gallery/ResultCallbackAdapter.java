/*
 * Receives task results for an image tray and forwards them to the main thread. For each result it
 * posts, through a new Handler on the main looper, a DispatchTask with mode 2 that carries this
 * adapter along with the event, item and request code.
 */
package app.gallery;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import app.analytics.DispatchTask;
import app.camera.ActionEvent;
import com.fenrovex.eos.EosItem;
import app.importer.TaskListener;

public final class ResultCallbackAdapter implements TaskListener {
    public final ImageTrayAdapter owner;
    public final ArrayList items;
    public final View view;

    public ResultCallbackAdapter(ImageTrayAdapter imageTrayAdapter, ArrayList arrayList, View view) {
        this.owner = imageTrayAdapter;
        this.items = arrayList;
        this.view = view;
    }

    @Override
    public final void onResult(ActionEvent event, EosItem item, int requestCode) {
        // hand the result over to the main thread
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, event, item, requestCode, 2));
    }
}
