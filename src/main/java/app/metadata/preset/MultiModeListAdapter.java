/*
 * Serves five different lists from one RecyclerView adapter. viewType, fixed by whichever
 * constructor runs, picks the owner's class, how items is stored, and how rows are counted,
 * created and bound. Presets (0), caption templates (1) and WelraNex settings (4, and any other
 * value) keep items as an ArrayList, and the first two keep copies of the given list. Upload
 * destinations (2) and transfer states (3) keep a WeakReference to the caller's list and so read
 * its current contents. Click listeners made during binding receive this adapter and the row's
 * data or holder.
 */
package app.metadata.preset;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.CallbackWrapper;
import app.callback.FileEntry;
import app.callback.FileType;
import app.callback.FileTypeSettingView;
import app.callback.FilterPredicate2;
import app.callback.ItemHolder;
import app.callback.TransferServerMenuClickListener;
import app.callback.UploadDestinationSettingView;
import app.callback.UploadSettingValues;

import app.selvivel.SelviVel;
import app.selvivel.SelviVelListView;
import app.selvivel.SelviVelViewHolder;

import app.database.AccountManager;

import app.dialog.ActionClickListener;
import app.dialog.ClickActionHandler;
import app.dialog.IptcData;
import app.dialog.IptcEditingItem;
import app.dialog.IptcEditingPaddingHolder;
import app.dialog.IptcSettingsManager;

import app.ftp.PresetStore;
import app.ftp.SendPreset;

import app.scene.SceneUtils;

import app.transfer.CounterSource;
import app.transfer.EmptyViewHolder;
import app.transfer.ItemEntry;
import app.transfer.TransferCounterView;
import app.transfer.TransferDelegate;
import app.transfer.TransferStateView;

import auth.CustomLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import jp.co.fenrovex.ic.cameraconnect.app.MIXApp;
import jp.co.fenrovex.ic.cameraconnect.common.MIXSelectionOnlyTextLayoutItem;
import jp.co.fenrovex.ic.ctp.R;

import welranex.FileItemViewHolder;
import welranex.WelraNexListView;
import welranex.WelraNexSetting;

import androidx.recyclerview.widget.RecyclerView;

public final class MultiModeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Selects which owning list this adapter serves (0..3, anything else is the word replace list).
    public final int viewType;
    /**
     * Cast during binding to the class implied by viewType, to read its mode, its items or its
     * services.
     */
    public final ConstraintLayout owner;
    /**
     * An ArrayList for viewType 0, 1 and 4, and a WeakReference to a List for 2 and 3; every
     * access casts to match.
     */
    public Object items;

    /**
     * WelraNex mode keeps the caller's list itself rather than a copy, so changes to that list
     * show on the next count or bind.
     */
    public MultiModeListAdapter(WelraNexListView welraNexListView, ArrayList arrayList) {
        this.viewType = 4;
        this.owner = welraNexListView;
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        switch (this.viewType) {
            case 0:
                return ((ArrayList) this.items).size();
            case 1:
                return ((ArrayList) this.items).size();
            case 2:
                return ((List) ((WeakReference) this.items).get()).size();
            case 3:
                return ((List) ((WeakReference) this.items).get()).size();
            default:
                return ((ArrayList) this.items).size();
        }
    }

    @Override
    public int getItemViewType(int i) {
        switch (this.viewType) {
            case 2:
                return ((List) ((WeakReference) this.items).get()).get(i) instanceof FileEntry ? 2 : 1;
            case 3:
                return 2;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.viewType) {
            case 0:
                // Shows the preset name, then the values of the first three IptcEditingItems
                // marked modified in the current IPTC settings, looked up by tag in this preset's
                // value map.
                IptcPresetViewHolder iptcPresetViewHolder = (IptcPresetViewHolder) baseViewHolder;
                PresetItem presetItem = (PresetItem) ((ArrayList) this.items).get(i);
                TextView textView = iptcPresetViewHolder.presetName;
                ImageView imageView = iptcPresetViewHolder.optionImage;
                textView.setText(presetItem.name);
                IptcPresetView iptcPresetView = (IptcPresetView) this.owner;
                iptcPresetView.presetStore.getClass();
                String[] strArr = new String[3];
                ArrayList arrayListLoadItems = IptcSettingsManager.getInstance().loadItems();
                IptcData iptcData = presetItem.settings;
                HashMap valueMap = iptcData.getValueMap();
                ArrayList arrayList = new ArrayList();
                // i2 counts the modified items found, and the scan stops at the third; example:
                // with modified items at indices 1, 4, 7 and 9, index 9 is never reached.
                int i2 = 0;
                for (int i3 = 0; i3 < arrayListLoadItems.size(); i3++) {
                    IptcEditingItem iptcEditingItem = (IptcEditingItem) arrayListLoadItems.get(i3);
                    if (iptcEditingItem.modified) {
                        arrayList.add(iptcEditingItem);
                        i2++;
                        if (i2 == 3) {
                            break;
                        }
                    }
                }
                for (int i4 = 0; i4 < arrayList.size(); i4++) {
                    String value = (String) valueMap.get(((IptcEditingItem) arrayList.get(i4)).tag);
                    // An empty value is shown as three dashes, so a field that is set but blank
                    // still shows something.
                    if (value.isEmpty()) {
                        value = "---";
                    }
                    strArr[i4] = value;
                }
                // Slots with no modified item stay null and show as empty text; with one modified
                // item, only primaryData1 has a value.
                iptcPresetViewHolder.primaryData1.setText(strArr[0]);
                iptcPresetViewHolder.primaryData2.setText(strArr[1]);
                iptcPresetViewHolder.primaryData3.setText(strArr[2]);
                iptcPresetViewHolder.cell.setOnClickListener(new PresetClickListener(this, 0, presetItem));
                // Reset because holders are reused, so a recycled row does not keep an earlier
                // row's selected option.
                imageView.setSelected(false);
                // The option image and its action-1 handler are offered only in layoutMode 1;
                // otherwise INVISIBLE keeps the row's layout unchanged.
                if (iptcPresetView.layoutMode == 1) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new ClickActionHandler(this, iptcPresetViewHolder, presetItem, 1));
                    return;
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    return;
                }
            case 1:
                // Caption templates follow the same pattern: name and data text, a cell listener
                // with action 1, and the option image only in the owner's mode 1.
                SelviVelViewHolder selviVelViewHolder = (SelviVelViewHolder) baseViewHolder;
                SelviVel selviVel = (SelviVel) ((ArrayList) this.items).get(i);
                selviVelViewHolder.presetName.setText(selviVel.name);
                selviVelViewHolder.presetData.setText(selviVel.data);
                selviVelViewHolder.cell.setOnClickListener(new PresetClickListener(this, 1, selviVel));
                ImageView imageView2 = selviVelViewHolder.optionImage;
                imageView2.setSelected(false);
                if (((SelviVelListView) this.owner).mode == 1) {
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setOnClickListener(new ClickActionHandler(this, selviVelViewHolder, selviVel, 2));
                    return;
                } else {
                    imageView2.setVisibility(View.INVISIBLE);
                    return;
                }
            case 2:
                // Padding rows use a different holder class and get no binding.
                if (baseViewHolder instanceof ItemHolder) {
                    UploadDestinationSettingView uploadDestinationSettingView = (UploadDestinationSettingView) this.owner;
                    Object obj = ((List) ((WeakReference) this.items).get()).get(i);
                    if (obj instanceof FileEntry) {
                        FileEntry fileEntry2 = (FileEntry) obj;
                        UploadSettingValues uploadSettingValues = fileEntry2.source;
                        FileTypeSettingView fileTypeSettingView = (FileTypeSettingView) baseViewHolder.itemView;
                        // The checkbox state comes from the entry, and its handler gets action 3
                        // with this cell and the entry.
                        fileTypeSettingView.setCheck(fileEntry2.checked);
                        fileTypeSettingView.setEnableCheckBoxClickListener(new ClickActionHandler(this, fileTypeSettingView, fileEntry2, 3));
                        String str = fileEntry2.path;
                        SendPreset file = fileEntry2.getFile();
                        int i6 = file.serverPort;
                        String string = "";
                        // The protocol label is chosen by enum ordinal; ordinal 0 and any ordinal
                        // above 4 leave the label empty.
                        switch (file.protocol.ordinal()) {
                            case 1:
                                string = MIXApp.getInstance().getString(R.string.str_transfer_common_protocol_ftp);
                                break;
                            case 2:
                                string = MIXApp.getInstance().getString(R.string.str_transfer_common_protocol_sftp);
                                break;
                            case 3:
                                string = MIXApp.getInstance().getString(R.string.str_transfer_common_protocol_ftps);
                                break;
                            case 4:
                                string = "Smartphone(Document Directory)";
                                break;
                        }
                        // When the preset uses its default port, the stored number is replaced by
                        // the default that PresetStore gives for this preset.
                        if (file.serverPortIsDefault) {
                            i6 = PresetStore.getDefaultPort(file);
                        }
                        // The server name and the port are appended after concatToBuilder's
                        // result, each preceded by " : ".
                        String strConcatToBuilder = SceneUtils.concatToBuilder(string, " : ").append(file.serverName).append(" : ").append(i6).toString();
                        String strSubstring = fileEntry2.getFile().serverPath;
                        // An empty server folder is shown as "-".
                        String str2 = strSubstring.isEmpty() ? "-" : strSubstring;
                        String str3 = MIXApp.getInstance().getString(R.string.str_common_folder) + " : " + str2;
                        fileTypeSettingView.nameText.setText(str);
                        fileTypeSettingView.sizeText.setText(strConcatToBuilder);
                        fileTypeSettingView.detailText.setText(str3);
                        fileTypeSettingView.setPresetSettingClickListener(new TransferServerMenuClickListener(this, fileEntry2, 0));
                        // Still-image transfer switches the cell to its JPEG settings area;
                        // without it, that area, the button and the icon are GONE (8) and the
                        // plain icon row is VISIBLE (0).
                        boolean zContains = fileEntry2.fileTypes.contains(FileType.FILE_TYPE_STILL);
                        boolean zContains2 = fileEntry2.fileTypes.contains(FileType.FILE_TYPE_MOVIE);
                        boolean zContains3 = fileEntry2.fileTypes.contains(FileType.FILE_TYPE_AUDIO);
                        fileTypeSettingView.fileTypeSettingButton.setVisibility(zContains ? 0 : 8);
                        fileTypeSettingView.fileTypeContainer.setVisibility(zContains ? 0 : 8);
                        fileTypeSettingView.fileTypeIcon.setVisibility(zContains ? 0 : 8);
                        fileTypeSettingView.iconContainer.setVisibility(zContains ? 8 : 0);
                        // The JPG, MP4 and WAV icons each follow their own file type.
                        fileTypeSettingView.setJpgIconVisibility(zContains);
                        fileTypeSettingView.setMp4IconVisibility(zContains2);
                        fileTypeSettingView.setWavIconVisibility(zContains3);
                        fileTypeSettingView.setFileTypeSettingClickListener(new TransferServerMenuClickListener(this, fileEntry2, 1));
                        // Only still-image rows show the JPEG setting text and start a size
                        // calculation whose CallbackWrapper gets this cell and entry; other rows
                        // clear the text, so a reused cell shows nothing from its last row.
                        if (zContains) {
                            fileTypeSettingView.setJpegSettingValueText(UploadDestinationSettingView.formatProgressText(uploadDestinationSettingView, null, uploadSettingValues));
                            uploadDestinationSettingView.startSizeCalculation(fileEntry2.path, uploadSettingValues, new CallbackWrapper(this, fileTypeSettingView, fileEntry2));
                            return;
                        }
                        fileTypeSettingView.setJpegSettingValueText("");
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // Each transfer row shows the preset's index in the account settings, its name,
                // the file types of the first matching FileEntry in the owner's items, and
                // counters from the owner's callback.
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) baseViewHolder;
                ItemEntry itemEntry = (ItemEntry) ((List) ((WeakReference) this.items).get()).get(i);
                TransferCounterView transferCounterView = (TransferCounterView) emptyViewHolder.itemView;
                TransferStateView transferStateView = (TransferStateView) this.owner;
                transferCounterView.getClass();
                transferCounterView.setIndex(AccountManager.getInstance().indexOfSetting(itemEntry.name));
                transferCounterView.setPresetName(itemEntry.name);
                // When no FileEntry matches, an empty EnumSet sets no types, so a reused row does
                // not keep the types of its last row.
                FileEntry fileEntry = (FileEntry) transferStateView.items.stream().filter(new FilterPredicate2(4, itemEntry)).findFirst().orElse(null);
                if (fileEntry != null) {
                    transferCounterView.setTransferFileType(fileEntry.fileTypes);
                } else {
                    transferCounterView.setTransferFileType(EnumSet.noneOf(FileType.class));
                }
                // Counters are set only while the owner has a callback; without one, the cell
                // keeps whatever counters it already shows.
                CounterSource counterSource = transferStateView.collectItemsCallback;
                if (counterSource != null) {
                    String presetName = itemEntry.name;
                    // Cast to TransferDelegate, so any other CounterSource here throws
                    // ClassCastException.
                    transferCounterView.setCounterItem(((TransferDelegate) counterSource).target.getItemsForPreset(presetName));
                }
                transferCounterView.setOnListItemClickListener(new ActionClickListener(this, 7, itemEntry));
                return;
            default:
                // Word replace file rows show the name, a check icon whose image marks enabled or
                // not, and the enable order only for enabled rows (0 VISIBLE, 8 GONE).
                FileItemViewHolder fileItemViewHolder = (FileItemViewHolder) baseViewHolder;
                WelraNexSetting welraNexSetting = (WelraNexSetting) ((ArrayList) this.items).get(i);
                TextView textView2 = fileItemViewHolder.nameText;
                TextView textView3 = fileItemViewHolder.orderText;
                textView2.setText(welraNexSetting.fileName);
                ImageView imageView3 = fileItemViewHolder.checkIcon;
                imageView3.setImageResource(welraNexSetting.enabled ? R.drawable.image_detail_select_number : R.drawable.image_detail_select_area);
                textView3.setText(String.valueOf(welraNexSetting.enabledOrder));
                textView3.setVisibility(welraNexSetting.enabled ? 0 : 8);
                // The check icon's listener gets the holder itself, with action 12, while the
                // delete button's handler gets both the setting and the holder.
                imageView3.setOnClickListener(new ActionClickListener(this, 12, fileItemViewHolder));
                fileItemViewHolder.deleteButton.setOnClickListener(new ClickActionHandler(this, welraNexSetting, fileItemViewHolder, 6));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.viewType) {
            case 0:
                return new IptcPresetViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.iptc_preset_list_cell, viewGroup, false));
            case 1:
                return new SelviVelViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.caption_template_list_cell, viewGroup, false));
            case 2:
                // View type 1 from getItemViewType is the padding row, wrapped in an
                // IptcEditingPaddingHolder at full width (-1, MATCH_PARENT) and wrapped height
                // (-2).
                if (i == 1) {
                    CustomLinearLayout customLinearLayout = new CustomLinearLayout(viewGroup.getContext(), null, 0);
                    LayoutInflater.from(customLinearLayout.getContext()).inflate(R.layout.upload_destination_list_padding, customLinearLayout);
                    customLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    return new IptcEditingPaddingHolder(customLinearLayout);
                }
                // Destination cell: every child the binder uses is found once here, so binding
                // never calls findViewById.
                FileTypeSettingView fileTypeSettingView = new FileTypeSettingView(viewGroup.getContext());
                LayoutInflater.from(fileTypeSettingView.getContext()).inflate(R.layout.upload_destination_setting_list_cell, fileTypeSettingView);
                // RecyclerView.LayoutParams because this cell is a direct child of the list: match
                // width, wrap height.
                fileTypeSettingView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                fileTypeSettingView.enableCheckBox = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_enable_check_box);
                fileTypeSettingView.presetSettingButton = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_preset_menu);
                fileTypeSettingView.nameText = (TextView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_preset_name);
                fileTypeSettingView.sizeText = (TextView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_server_address);
                fileTypeSettingView.detailText = (TextView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_folder_path);
                fileTypeSettingView.fileTypeSettingButton = fileTypeSettingView.findViewById(R.id.upload_setting_cell_file_type_jpeg_base);
                fileTypeSettingView.fileTypeContainer = (ConstraintLayout) fileTypeSettingView.findViewById(R.id.upload_setting_cell_file_type_jpeg_content);
                fileTypeSettingView.jpgIcon1 = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_jpeg_icon_jpg);
                fileTypeSettingView.mp4Icon1 = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_jpeg_icon_mp4);
                fileTypeSettingView.wavIcon1 = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_jpeg_icon_wav);
                fileTypeSettingView.jpegSettingValueText = (TextView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_jpeg_jpeg_setting_content);
                fileTypeSettingView.fileTypeIcon = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_jpeg_setting);
                fileTypeSettingView.iconContainer = (ConstraintLayout) fileTypeSettingView.findViewById(R.id.upload_setting_cell_file_type_content_base);
                fileTypeSettingView.fileTypeSettingItem = (MIXSelectionOnlyTextLayoutItem) fileTypeSettingView.findViewById(R.id.upload_setting_cell_file_type_content);
                fileTypeSettingView.jpgIcon2 = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_icon_jpg);
                fileTypeSettingView.mp4Icon2 = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_icon_mp4);
                fileTypeSettingView.wavIcon2 = (ImageView) fileTypeSettingView.findViewById(R.id.upload_setting_cell_type_icon_wav);
                return new ItemHolder(fileTypeSettingView);
            case 3:
                // Transfer cell: the destination text, the type icons, the four counters and the
                // status message are found here for the binder and for the view's own setters.
                TransferCounterView transferCounterView = new TransferCounterView(viewGroup.getContext());
                LayoutInflater.from(transferCounterView.getContext()).inflate(R.layout.transfer_state_indication_cell, transferCounterView);
                transferCounterView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                transferCounterView.itemLayout = (ConstraintLayout) transferCounterView.findViewById(R.id.transfer_state_indication_list_item_layout);
                transferCounterView.destinationText = (TextView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_destination);
                transferCounterView.jpgIcon = (ImageView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_icon_jpg);
                transferCounterView.mp4Icon = (ImageView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_icon_mp4);
                transferCounterView.wavIcon = (ImageView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_icon_wav);
                transferCounterView.remainCountText = (TextView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_upload_status_count_remain);
                transferCounterView.canceledCountText = (TextView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_upload_status_count_canceled);
                transferCounterView.errorCountText = (TextView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_upload_status_count_error);
                transferCounterView.successCountText = (TextView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_upload_status_count_success);
                transferCounterView.statusMessageText = (TextView) transferCounterView.findViewById(R.id.transfer_state_indication_cell_upload_status_message);
                transferCounterView.errorMessageBase = (ConstraintLayout) transferCounterView.findViewById(R.id.transfer_state_indication_cell_upload_status_message_error_base);
                return new EmptyViewHolder(transferCounterView);
            default:
                return new FileItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.word_replace_file_list_cell, viewGroup, false));
        }
    }

    /**
     * Transfer mode keeps only a weak link to the caller's list, so the caller's later changes
     * appear on the next count or bind.
     */
    public MultiModeListAdapter(TransferStateView transferStateView, ArrayList arrayList) {
        this.viewType = 3;
        this.owner = transferStateView;
        this.items = new WeakReference(arrayList);
    }

    /**
     * Caption mode copies the list, so later changes to the caller's list do not reach this
     * adapter.
     */
    public MultiModeListAdapter(SelviVelListView selviVelListView, ArrayList arrayList) {
        this.viewType = 1;
        this.owner = selviVelListView;
        this.items = new ArrayList(arrayList);
    }

    /**
     * Preset mode also copies, so the count that EmptyViewUpdater reads is the size of this copy.
     */
    public MultiModeListAdapter(IptcPresetView iptcPresetView, ArrayList arrayList) {
        this.viewType = 0;
        this.owner = iptcPresetView;
        this.items = new ArrayList(arrayList);
    }

    /**
     * Upload mode, like transfer mode, reads the caller's live list through a WeakReference.
     */
    public MultiModeListAdapter(UploadDestinationSettingView uploadDestinationSettingView, ArrayList arrayList) {
        this.viewType = 2;
        this.owner = uploadDestinationSettingView;
        this.items = new WeakReference(arrayList);
    }

    /**
     * The list now holds count rows whose numbers may have changed (a word replace row was
     * deleted and the rest renumbered): rows 0..count-1 are bound again (AccountManager).
     */
    public final void onItemCountChanged(int count) {
        // Registered observers such as EmptyViewUpdater also receive this change and check
        // emptiness again.
        notifyItemRangeChanged(0, count);
    }
}
