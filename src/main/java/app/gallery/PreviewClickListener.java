/*
 * Click handler for the local image screen whose mode, fixed at construction, picks one of two
 * toggles. Mode 0 flips the persisted metadata-edit display setting. It then either closes an open
 * metadata setting view or shows the current image, and finally hooks a keyboard callback onto
 * whatever metadata view is present. Every other mode flips the activity's detail-info visibility,
 * persists it, and refreshes the switch button, selection UI and submenu.
 */
package app.gallery;

import android.content.SharedPreferences;
import android.view.View;

import app.camera.AppSettings;
import app.camera.ImageItem;
import app.metadata.MetadataSettingView;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageActivity;
import jp.co.fenrovex.ic.cameraconnect.image.MIXLocalImageShowingView;

public final class PreviewClickListener
  implements View.OnClickListener
{
    /**
     * Selects the branch in onClick: 0 for the metadata-edit toggle, any other value for the
     * detail-info toggle.
     */
    public final int mode;
    public final MIXLocalImageActivity activity;

    public PreviewClickListener(MIXLocalImageActivity mIXLocalImageActivity, int id) {
        this.mode = id;
        this.activity = mIXLocalImageActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {

                    MIXLocalImageActivity activity= this.activity;

                    // An open popup menu is dismissed before the view changes underneath it.
                    if (activity.popupMenuBase!=null) {
                        activity.hidePopupMenu();
                    }

                    AppSettings appSettings= AppSettings.INSTANCE;
                    boolean isMetaEditDispEnabled= appSettings.isMetaEditDispEnabled();
                    // The new value is the inverse of the stored one; if the shared editor is null
                    // nothing is written, so the setting stays as it was.
                    isMetaEditDispEnabled= isMetaEditDispEnabled ? false : true;

                    SharedPreferences.Editor editor= appSettings.editor;
                    if (editor!=null) {
                        editor.putBoolean("IMAGE_SET_DISP_META_EDIT", isMetaEditDispEnabled);				    
                        appSettings.editor.commit();
                    }

                    MIXLocalImageShowingView localImageShowingView= activity.showingView;
                    MetadataSettingView view1= localImageShowingView.getMetadataSettingView();
                    // An open metadata view is closed by handing an ImageActionTask of kind 9 to
                    // close. Otherwise the current image from LocalImageManager is shown and, when
                    // both it and the view exist, reported as changed.
                    if (view1!=null) {
                        ImageActionTask actionTask= new ImageActionTask(activity,9);
                        view1.close(actionTask);
                    }else{
                        ImageItem initiatorItem= LocalImageManager.INSTANCE.currentImage;
                        activity.showingView.showItemView(initiatorItem);					
                        MIXLocalImageShowingView localImageShowingView1= activity.showingView;
                        if ((localImageShowingView1!=null)&&(initiatorItem!=null))
                            localImageShowingView1.notifyItemChanged(initiatorItem);

                        activity.updateSelectionUi();
                        activity.updateSelectionUi();
                    }

                    // Looked up again because the branch above may have changed which metadata
                    // view is present; a keyboard callback is attached only if one exists now.
                    MetadataSettingView view2= activity.showingView.getMetadataSettingView();

                    if (view2!=null){
                        ImageViewCallback imageViewCallback= new ImageViewCallback(activity,1);
                        view2.setKeyboardCallback(imageViewCallback);
                    }

                }
                break;

            default:
                {
                MIXLocalImageActivity activity= this.activity;

                boolean imageDetailInfoTypeViewPos= activity.isDetailInfoVisible;
                // XOR with true negates the flag; the activity field changes even when the editor
                // is null and nothing is persisted.
                imageDetailInfoTypeViewPos= imageDetailInfoTypeViewPos ^ true;
                activity.isDetailInfoVisible= imageDetailInfoTypeViewPos;

                AppSettings appSettings= AppSettings.INSTANCE;
                SharedPreferences.Editor editor= appSettings.editor;
                if (editor!=null) {
                    editor.putBoolean("IMAGE_SET_VISIBLE_DETAIL_INFO_TYPE", imageDetailInfoTypeViewPos);
                    editor= appSettings.editor;
                    editor.commit();
                }

                // The button's selection mirrors the new flag before the selection UI and the
                // metadata submenu are refreshed.
                activity.switchInfoButton.setSelected(activity.isDetailInfoVisible);

                activity.updateSelectionUi();

                MetadataSettingView view15= activity.showingView.getMetadataSettingView();

                if (view15!=null){
                    view15.updateSubMenuVisibility();
                }
                }
                break;

        }

    }
}
