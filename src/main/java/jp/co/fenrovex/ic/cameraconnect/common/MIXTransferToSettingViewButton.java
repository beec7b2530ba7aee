/*
 * A compound LinearLayout that lists up to three transfer destinations, each with still, movie and
 * audio icons, plus a destination count and a mode icon. initViews inflates one of two layouts
 * depending on isCompact, binds the child views to fields and groups the three rows into
 * settingRows. setTargetMode sets the mode icon and background, then calls updateSettingList.
 * updateSettingList reads the destination list from AccountManager and fills the rows, the count
 * text and, in compact mode, the height and font size. After setIsCompact rebuilds the views, they
 * show no settings until setTargetMode or updateSettingList runs again.
 */
package jp.co.fenrovex.ic.cameraconnect.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.FileEntry;
import app.callback.FileType;

import app.camera.CameraModels;
import app.camera.SettingRowHolder;
import app.camera.TransferButtonClickListener;
import app.camera.TransferTarget;

import app.database.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.fenrovex.ic.ctp.R;

public class MIXTransferToSettingViewButton extends LinearLayout {
    /**
     * Root of the inflated layout. setTargetMode sets its background in both modes; in compact
     * mode it is also the tap target, and updateSettingList resizes its height.
     */
    public LinearLayout baseLayout;
    /**
     * Found only in the regular layout; compact mode sets this and destinationTitle to null, so
     * setTargetMode checks both for null before use.
     */
    public LinearLayout titleBaseLayout;
    public TextView destinationTitle;
    /**
     * Found only in the compact layout; the regular layout sets it to null, so any use must check
     * for null first.
     */
    public LinearLayout summaryLayout;
    public ImageView modeIcon;
    /**
     * Holds the formatted number of destinations. It is hidden when the list is empty, and in
     * compact mode also when there is exactly one entry.
     */
    public TextView settingCountText;
    public LinearLayout settingsLayout;
    /**
     * Each group of layout, name and JPG/MP4/WAV icons is bundled into a SettingRowHolder, so
     * updateSettingList can fill the rows by index instead of by field.
     */
    public LinearLayout firstSettingLayout;
    public TextView firstSettingName;
    public ImageView firstSettingJpgIcon;
    public ImageView firstSettingMp4Icon;
    public ImageView firstSettingWavIcon;
    public LinearLayout secondSettingLayout;
    public TextView secondSettingName;
    public ImageView secondSettingJpgIcon;
    public ImageView secondSettingMp4Icon;
    public ImageView secondSettingWavIcon;
    public LinearLayout thirdSettingLayout;
    public TextView thirdSettingName;
    public ImageView thirdSettingJpgIcon;
    public ImageView thirdSettingMp4Icon;
    public ImageView thirdSettingWavIcon;
    /**
     * Shown in place of settingsLayout when the destination list is empty.
     */
    public TextView noSettingsText;

    /**
     * Chooses the mode icon in setTargetMode. updateSettingList does work only for
     * CAMERA_TO_SERVER, SMARTPHONE_TO_SERVER and ANY_TO_SERVER and leaves the views unchanged for
     * any other value.
     */
    public TransferTarget targetMode;
    public OnClickListener detailButtonClickListener;
    /**
     * Decides which layout initViews inflates. Change it through setIsCompact so the children are
     * rebuilt to match.
     */
    public boolean isCompact;

    /**
     * Holds exactly three holders, in row order, after each initViews run. Its size caps how many
     * destinations get a row of their own.
     */
    public final ArrayList<SettingRowHolder> settingRows = new ArrayList<>();

    /**
     * targetMode and isCompact are set before initViews because initViews reads isCompact, so
     * every instance starts with the compact layout.
     */
    public MIXTransferToSettingViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.targetMode = TransferTarget.CAMERA_TO_SERVER;
        this.isCompact = true;
        this.initViews(context);
    }

    /**
     * Inflates into this view itself. A repeat call must come after removeAllViews, otherwise both
     * layouts stay attached and findViewById would find views from the earlier layout.
     */
    public final void initViews(Context context)
    {
        SettingRowHolder row1, row2, row3;

        // The compact branch returns early, so the regular-layout lookups below never run for it.
        if (this.isCompact) {
            // コンパクトモードの場合はcommon_transfer_to_setting_button_view_compactを選択
            LayoutInflater.from(context).inflate(R.layout.common_transfer_to_setting_button_view_compact, this);

            {
                this.baseLayout = this.findViewById(R.id.transfer_to_setting_button_base);
            }
            {
                // タイトルレイアウトは無し
                this.titleBaseLayout = null;
                this.destinationTitle = null;
            }
            {
                this.summaryLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_summary);
                this.modeIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_mode_icon);
                this.settingCountText = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting_count);
                this.settingsLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_settings);
                this.firstSettingLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1);
                this.firstSettingName = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_name);
                this.firstSettingJpgIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_jpg);
                this.firstSettingMp4Icon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_mp4);
                this.firstSettingWavIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_wav);
                this.secondSettingLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2);
                this.secondSettingName = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_name);
                this.secondSettingJpgIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_jpg);
                this.secondSettingMp4Icon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_mp4);
                this.secondSettingWavIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_wav);
                this.thirdSettingLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3);
                this.thirdSettingName = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_name);
                this.thirdSettingJpgIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_jpg);
                this.thirdSettingMp4Icon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_mp4);
                this.thirdSettingWavIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_wav);
                this.noSettingsText = this.findViewById(R.id.transfer_to_setting_button_no_settings);
                row1 = new SettingRowHolder(
                        this.firstSettingLayout,
                        this.firstSettingName,
                        this.firstSettingJpgIcon,
                        this.firstSettingMp4Icon,
                        this.firstSettingWavIcon
                );
                row2 = new SettingRowHolder(
                        this.secondSettingLayout,
                        this.secondSettingName,
                        this.secondSettingJpgIcon,
                        this.secondSettingMp4Icon,
                        this.secondSettingWavIcon
                );
                row3 = new SettingRowHolder(
                        this.thirdSettingLayout,
                        this.thirdSettingName,
                        this.thirdSettingJpgIcon,
                        this.thirdSettingMp4Icon,
                        this.thirdSettingWavIcon
                );
                // Clearing first keeps the list at exactly three holders when initViews runs again
                // after setIsCompact.
                this.settingRows.clear();
                this.settingRows.add(row1);
                this.settingRows.add(row2);
                this.settingRows.add(row3);
                // In compact mode the whole base row takes the tap. The listener receives this
                // view and the value 1; the regular branch below attaches it to a separate area
                // with 0.
                this.baseLayout.setOnClickListener(new TransferButtonClickListener(this, 1));
            }
            return;
        }

        // 通常モードの場合はcommon_transfer_to_setting_button_view_regularを選択
        LayoutInflater.from(context).inflate(R.layout.common_transfer_to_setting_button_view_regular, this);

        {
            this.baseLayout = this.findViewById(R.id.transfer_to_setting_button_base);
        }
        {
            this.titleBaseLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_title_base);
            this.destinationTitle = this.findViewById(R.id.transfer_to_setting_button_text_destination_title);
            // サマリーレイアウトは無し
            this.summaryLayout = null;

            this.modeIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_mode_icon);
            this.settingCountText = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting_count);
            this.settingsLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_settings);
            this.firstSettingLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1);
            this.firstSettingName = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_name);
            this.firstSettingJpgIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_jpg);
            this.firstSettingMp4Icon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_mp4);
            this.firstSettingWavIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting1_wav);
            this.secondSettingLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2);
            this.secondSettingName = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_name);
            this.secondSettingJpgIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_jpg);
            this.secondSettingMp4Icon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_mp4);
            this.secondSettingWavIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting2_wav);
            this.thirdSettingLayout = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3);
            this.thirdSettingName = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_name);
            this.thirdSettingJpgIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_jpg);
            this.thirdSettingMp4Icon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_mp4);
            this.thirdSettingWavIcon = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_setting3_wav);
            this.noSettingsText = this.findViewById(R.id.transfer_to_setting_button_no_settings);
            row1 = new SettingRowHolder(
                    this.firstSettingLayout,
                    this.firstSettingName,
                    this.firstSettingJpgIcon,
                    this.firstSettingMp4Icon,
                    this.firstSettingWavIcon
            );
            row2 = new SettingRowHolder(
                    this.secondSettingLayout,
                    this.secondSettingName,
                    this.secondSettingJpgIcon,
                    this.secondSettingMp4Icon,
                    this.secondSettingWavIcon
            );
            row3 = new SettingRowHolder(
                    this.thirdSettingLayout,
                    this.thirdSettingName,
                    this.thirdSettingJpgIcon,
                    this.thirdSettingMp4Icon,
                    this.thirdSettingWavIcon
            );
            this.settingRows.clear();
            this.settingRows.add(row1);
            this.settingRows.add(row2);
            this.settingRows.add(row3);
            // In the regular layout the tap target is a dedicated button area, not baseLayout.
            LinearLayout button = this.findViewById(R.id.transfer_to_setting_button_transfer_setting_button_area);
            button.setOnClickListener(new TransferButtonClickListener(this, 0));
        }
    }

    /**
     * Fetches the destination list from AccountManager with the argument true and updates the
     * placeholder, count text, height, fonts and rows from it. All of this happens inside the
     * three server cases.
     */
    public final void updateSettingList()
    {
        switch (this.targetMode) {
            case CAMERA_TO_SERVER: /* fall-through */
            case SMARTPHONE_TO_SERVER: /* fall-through */
            case ANY_TO_SERVER:
                AccountManager accountManager = AccountManager.getInstance();
                List<FileEntry> settingList = accountManager.getSettingsList(true);
                int entryCount = settingList.size();

                // Empty list: only the placeholder is shown. The method stops before the height,
                // font and row updates, so those keep their previous state.
                if (entryCount == 0) {
                    this.noSettingsText.setVisibility(VISIBLE);
                    this.settingsLayout.setVisibility(GONE);
                    this.settingCountText.setVisibility(GONE);
                    break;
                }
                this.noSettingsText.setVisibility(GONE);
                this.settingsLayout.setVisibility(VISIBLE);
                // Compact mode shows the count only for two or more entries, regular mode for one
                // or more. Example: with one entry the regular layout shows the count, while the
                // compact layout hides it and uses the larger 15dp name font instead.
                if (((this.isCompact && entryCount >= 2) || (!this.isCompact && entryCount >= 1))) {
                    // 転送設定の件数を表示する
                    String settingCountFormat = this.getResources().getString(R.string.str_transfer_setting_dests);
                    this.settingCountText.setVisibility(VISIBLE);
                    // Locale.ENGLISH keeps the formatted number in ASCII digits whatever the
                    // device locale is. The resource format string receives entryCount.
                    this.settingCountText.setText(String.format(Locale.ENGLISH, settingCountFormat, entryCount));
                } else {
                    this.settingCountText.setVisibility(GONE);
                }
                // コンパクトモードの場合のみBaseLayoutの高さを動的に変更する
                if (this.isCompact) {
                    // The cast to LinearLayout.LayoutParams only holds while baseLayout's parent
                    // is a LinearLayout.
                    LayoutParams baseParams = (LayoutParams) this.baseLayout.getLayoutParams();
                    // entryCount is at least 1 here, so this branch means exactly one entry.
                    if (entryCount <= 1) {
                        baseParams.height = this.getResources().getDimensionPixelSize(R.dimen.transfer_to_setting_button_compact_height_one_server);
                    } else {
                        baseParams.height = this.getResources().getDimensionPixelSize(R.dimen.transfer_to_setting_button_compact_height_multi_servers);
                    }
                    this.baseLayout.setLayoutParams(baseParams);
                }
                // コンパクトモードの場合のみフォントサイズを動的に変更する
                if (this.isCompact) {
                    float fontSize;
                    if (entryCount == 1) {
                        // サーバーが1つのみの場合は15dp
                        fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, this.getResources().getDisplayMetrics());
                    } else {
                        // サーバーが複数の場合は13dp
                        fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0f, this.getResources().getDisplayMetrics());
                    }
                    // fontSize is already in pixels, so it is passed as COMPLEX_UNIT_PX and
                    // density is applied only once. Example: 15dp at density 2.0 becomes 30px.
                    // Regular mode skips this, so its names keep the layout's size.
                    firstSettingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    secondSettingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    thirdSettingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                }
                // Rows past the entry count are hidden. Entries past the third get no row, but the
                // count text still includes them. Example: two entries show rows 1 and 2 and hide
                // row 3; five entries fill all three rows and the count shows 5.
                for (int i = 0; i < settingRows.size(); i++) {
                    if (i < entryCount) {
                        settingRows.get(i).layout.setVisibility(VISIBLE);
                        // The row label shows the entry's path field.
                        settingRows.get(i).name.setText(settingList.get(i).path);
                        // Icons use INVISIBLE rather than GONE, so a missing file type still keeps
                        // its space in the row.
                        settingRows.get(i).jpgIcon.setVisibility(settingList.get(i).fileTypes.contains(FileType.FILE_TYPE_STILL) ? VISIBLE : INVISIBLE);
                        settingRows.get(i).mp4Icon.setVisibility(settingList.get(i).fileTypes.contains(FileType.FILE_TYPE_MOVIE) ? VISIBLE : INVISIBLE);
                        settingRows.get(i).wavIcon.setVisibility(settingList.get(i).fileTypes.contains(FileType.FILE_TYPE_AUDIO) ? VISIBLE : INVISIBLE);
                    } else {
                        settingRows.get(i).layout.setVisibility(GONE);
                    }
                }
                break;
        }
    }

    public void setDetailButtonClickListener(OnClickListener listener) {
        this.detailButtonClickListener = listener;
    }

    /**
     * Rebuilds the children for the new layout. removeAllViews runs first so the inflate in
     * initViews does not stack a second layout. Neither targetMode nor the list is reapplied here,
     * so call setTargetMode afterwards to fill the new views.
     */
    public void setIsCompact(boolean isCompact) {
        // レイアウトを作り直す
        this.isCompact = isCompact;
        this.removeAllViews();
        this.initViews(this.getContext());
    }

    /**
     * Must run after initViews because it uses baseLayout, noSettingsText, settingsLayout and
     * modeIcon without null checks. It first makes both noSettingsText and settingsLayout visible;
     * the updateSettingList call at the end then hides one of them for the server targets.
     */
    public void setTargetMode(TransferTarget targetMode) {
        this.targetMode = targetMode;
        if (!this.isCompact) {
            if (this.titleBaseLayout != null) {
                this.titleBaseLayout.setVisibility(VISIBLE);
            }
            this.baseLayout.setBackgroundResource(R.drawable.selector_list_item_selection_background_bottom_radius);
        } else {
            this.baseLayout.setBackgroundResource(R.drawable.selector_list_item_selection_background_radius);
        }
        if (this.summaryLayout != null) {
            this.summaryLayout.setVisibility(VISIBLE);
        }
        this.noSettingsText.setVisibility(VISIBLE);
        this.settingsLayout.setVisibility(VISIBLE);
        switch (this.targetMode) {
            case CAMERA_TO_SERVER:
                // カメラ転送の場合はアイコンをMOVIEにするかどうかチェックする
                boolean isMovieMode = CameraModels.isMovieMode();
                if (isMovieMode) {
                    this.modeIcon.setImageResource(R.drawable.header_camco_to_server);
                } else {
                    this.modeIcon.setImageResource(R.drawable.header_camera_to_server);
                }
                break;
            case SMARTPHONE_TO_SERVER:
                this.modeIcon.setImageResource(R.drawable.header_phone_to_server);
                break;
            case ANY_TO_SERVER:
                // ANY_TO_SERVER clears and hides the icon instead of choosing one.
                this.modeIcon.setImageDrawable(null);
                this.modeIcon.setVisibility(GONE);
                break;
        }
        if (this.destinationTitle != null) {
            // The destination title exists only in the regular layout and is shown only for
            // ANY_TO_SERVER.
            this.destinationTitle.setVisibility(this.targetMode == TransferTarget.ANY_TO_SERVER ? VISIBLE : GONE);
        }
        // Runs last so the list-dependent visibility settles the values set above.
        this.updateSettingList();
    }

}
