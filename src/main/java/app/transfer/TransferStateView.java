/*
 * A ConstraintLayout that inflates the transfer state list layout into itself at construction. It
 * holds the list's collaborators: callbacks set through the two setters, the account settings list
 * loaded when the view is created, and a shared StateCounts whose seven counts are all zero.
 * setTargetStorageType picks a slot drawable from the storage type and, when one applies, resolves
 * it through ResourcesCompat.
 */
package app.transfer;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraModels;
import app.database.AccountManager;
import app.metadata.preset.MultiModeListAdapter;
import app.resources.DrawableCache;
import androidx.core.content.res.ResourcesCompat;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.StorageType;

import java.util.ArrayList;
import java.util.List;

import jp.co.fenrovex.ic.ctp.R;

public final class TransferStateView extends ConstraintLayout {

    public RecyclerView recyclerView;
    public final Activity activity;
    public MultiModeListAdapter adapter;
    /**
     * Field initializers run after the ConstraintLayout constructor and before the inflate, so the
     * settings list is fetched once per view instance.
     */
    public final List items = AccountManager.getInstance().getSettingsList(false);
    public DetailListener detailListener = null;
    public CounterSource collectItemsCallback = null;
    public TextView emptyText;

    public int itemCount;
    public final ArrayList selectedItems = new ArrayList<Object>();
    public static final StateCounts EMPTY_ITEM = new StateCounts(0, 0, 0, 0, 0, 0, 0);

    public TransferStateView(Activity payload) {
        super(payload);
        this.activity = payload;
        LayoutInflater.from(payload).inflate(R.layout.transfer_state_indication_list_view, this);
    }

    public void setCollectItemsCallback(CounterSource cache){
        this.collectItemsCallback = cache;
    }

    public void setOnTappedDetailListener(DetailListener listener) {
        this.detailListener = listener;
    }

    /**
     * The choice starts from send_slot_sd_2, which ordinal 0 keeps, as does ordinal 2 outside
     * movie mode. Ordinal 1 gives send_slot_a in movie mode and send_slot_sd_1 otherwise, 2 gives
     * send_slot_b in movie mode, 3 gives send_slot_cf_1, 7 send_slot_cfast_2, 9 and 10
     * send_slot_cfexpress_1, and 11 send_slot_cfexpress_2. Any other ordinal gives -1, so no
     * drawable is loaded, and a null type does nothing.
     */
    public void setTargetStorageType(StorageType type){
        if (type != null) {
            EOSCamera camera = CameraModels.nsCam;
            int resouceId = R.drawable.send_slot_sd_2;
            switch (type.ordinal()) {
                case 0:
                    break;
                case 1:
                    if (CameraModels.isMovieMode()) {
                        resouceId = R.drawable.send_slot_a;
                    } else {
                        resouceId = R.drawable.send_slot_sd_1;
                    }
                    break;
                case 2:
                    if (CameraModels.isMovieMode()) {
                        resouceId = R.drawable.send_slot_b;
                    }
                    break;
                case 3:
                    resouceId = R.drawable.send_slot_cf_1;
                    break;
                case 7:
                    resouceId = R.drawable.send_slot_cfast_2;
                    break;
                case 9:
                case 10:
                    resouceId = R.drawable.send_slot_cfexpress_1;
                    break;
                case 11:
                    resouceId = R.drawable.send_slot_cfexpress_2;
                    break;
                default:
                    resouceId = -1;
                    break;
            }

            // Drawableの作成
            Resources resources = getResources();
            ThreadLocal tempValue = DrawableCache.tempValue;
            if (resouceId != -1) {
                ResourcesCompat.getDrawable(resources, resouceId, null);
            }
        }
    }
}
