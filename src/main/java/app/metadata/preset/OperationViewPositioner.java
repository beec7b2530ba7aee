/*
 * Lays out a SubMenuView's operation view against a list row's option image and shows the menu
 * (modes 0 and 1), or opens a message dialog over a MIXLocalImageActivity (mode 2). Modes 0 and 1
 * run the same steps and differ only in the view holder class they cast action to. The operation
 * view's right edge is lined up with the option image's right edge, and its top sits just below
 * the image. The top is pulled up when the view would run past the bottom of the contents
 * ViewGroup. Sizes are read when run executes, so they reflect the layout at that moment.
 */
package app.metadata.preset;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.camera.AlertDialogHelper;
import app.camera.ExtendedDialogCallback;
import app.camera.SubMenuView;
import app.selvivel.SelviVelViewHolder;

import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Runnable that places the operation view at the bottom-right of a list item's option image,
 * or shows a message dialog.<br>
 * オペレーションビューをオプションイメージの右下に配置する、またはメッセージダイアログを表示するRunnable。<br>
 */
public final class OperationViewPositioner implements Runnable {
    /**
     * In modes 0 and 1 these are the option image's left and top inside the contents view. In mode
     * 2 they go unchanged as the two int arguments after the message in AlertDialogHelper.show.
     */
    public final int xOffset, yOffset;
    /**
     * Holds a SubMenuView in modes 0 and 1 and a MIXLocalImageActivity in mode 2; run casts it
     * back by mode.
     */
    public final KeyEvent.Callback owner;
    /**
     * action is the row holder or the dialog message; extra is the contents ViewGroup or the
     * dialog callback.
     */
    public final Object action, extra;
    public final int mode;
    /**
     * Modes 0 and 1 take a list item holder in action and the contents ViewGroup in extra. Mode 0
     * expects an IptcPresetViewHolder and mode 1 a SelviVelViewHolder.
     */
    public OperationViewPositioner(SubMenuView owner, int xOffset, RecyclerView.ViewHolder action, int yOffset, ViewGroup extra, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.xOffset = xOffset;
        this.action = action;
        this.yOffset = yOffset;
        this.extra = extra;
    }
    /**
     * Always builds mode 2, so this instance only ever shows the message dialog.
     */
    public OperationViewPositioner(MIXLocalImageActivity owner, String action, int xOffset, int yOffset, ExtendedDialogCallback extra) {
        super();
        this.mode = 2;
        this.owner = owner;
        this.action = action;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.extra = extra;
    }
    @Override
    public void run() {
        // Case 2 shares the default branch, so any mode other than 0 or 1 shows the dialog.
        switch(this.mode){
            case 1:
                SelviVelViewHolder ctHolder = (SelviVelViewHolder)action;
                // オプションビューを取得
                View optionView = ctHolder.optionImage;
                // オペレーションビューのサイズ
                int ow = ((SubMenuView)owner).getOperationViewWidth();
                // x is xOffset + vw - ow, so xOffset 600, vw 48 and ow 200 give x 448, with the
                // right edges aligned.
                int oh = ((SubMenuView)owner).getOperationViewHeight();
                // オプションイメージの各サイズを取得
                int vw = optionView.getWidth(), vh = optionView.getHeight();
                // オペレーションビュー表示範囲のY座標位置を補正
                ViewGroup contents = (ViewGroup)extra;
                int ch = contents.getHeight();
                // With yOffset 400, vh 40, oh 120 and ch 500, y starts at 440; 440 + 120 > 500, so
                // y becomes 380 and the bottom edge meets the contents' bottom.
                int y = yOffset + vh;
                if ((y + oh) > ch) {
                    y = ch - oh;
                }
                // オペレーションビューの位置（オプションイメージの右下）をセット
                ((SubMenuView)owner).operationView.setX(xOffset + vw - ow);
                ((SubMenuView)owner).operationView.setY(y);
                ((SubMenuView)owner).setVisibility(View.VISIBLE);
                break;
            case 2:
            default:
                // メッセージダイアログを表示
                AlertDialogHelper alertDialog = new AlertDialogHelper(null);
                alertDialog.show((MIXLocalImageActivity)owner, 1, null, null, (String)action, xOffset, yOffset, true, true);
                // The dialog's button handling goes through the supplied ExtendedDialogCallback,
                // not a plain showDialog call.
                alertDialog.showWithCallbacks((ExtendedDialogCallback)extra);
                break;
            // Same placement as mode 1, applied to an IptcPresetViewHolder row.
            case 0:
                IptcPresetViewHolder iptcHolder = (IptcPresetViewHolder)action;
                // オプションビューを取得
                View optionView0 = iptcHolder.optionImage;
                // オペレーションビューのサイズ
                int ow0 = ((SubMenuView)owner).getOperationViewWidth();
                int oh0 = ((SubMenuView)owner).getOperationViewHeight();
                // オプションイメージの各サイズを取得
                int vw0 = optionView0.getWidth(), vh0 = optionView0.getHeight();
                // オペレーションビュー表示範囲のY座標位置を補正
                ViewGroup contents0 = (ViewGroup)extra;
                int ch0 = contents0.getHeight();
                int y0 = yOffset + vh0;
                if ((y0 + oh0) > ch0) {
                    y0 = ch0 - oh0;
                }
                // オペレーションビューの位置（オプションイメージの右下）をセット
                ((SubMenuView)owner).operationView.setX(xOffset + vw0 - ow0);
                ((SubMenuView)owner).operationView.setY(y0);
                ((SubMenuView)owner).setVisibility(View.VISIBLE);
                break;
        }
    }
}
