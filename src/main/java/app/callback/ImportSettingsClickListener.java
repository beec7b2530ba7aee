/*
 * Handles clicks on the camera import setting screen, with the id given at construction choosing
 * the action. Most ids open a full-size sub-page over the camera_import_setting_base layout. Each
 * page starts from the current value in the screen's importSettings, gets listeners for its back
 * button and items, and is stored in one of the screen's back-handler fields. The page is then
 * given an ImportSettingDismissTask with the matching id, so closing it writes the choice back and
 * removes it. The period page gets a ViewTeardownTask instead. Other ids switch import mode, set
 * the default device type, pick the bulk period, open the online manual or a help dialog, or go
 * back.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import app.camera.AppSettings;
import app.camera.CardSlot;
import app.camera.DateRange;
import app.camera.DeviceType;
import app.camera.ImportMode;
import app.camera.RecordSlot;
import app.camera2.ConnectionManager;
import app.importer.FlagMask;
import app.importer.MutableFlags;
import app.importer.TransferSettings;
import app.meltefen.mix.ClickListener;
import app.galvivik.AnalyticsTracker;
import app.scene.AppLaunchHelper;

import jp.co.fenrovex.ic.cameraconnect.image.MIXImageFilterSectionItem;
import jp.co.fenrovex.ic.ctp.R;

public final class ImportSettingsClickListener implements View.OnClickListener {

	/**
	 * Chooses the case in onClick; 0 to 14 have their own cases, and every other value runs the
	 * since-now bulk period case.
	 */
	public final int id;
	public final CameraImportSettingView screen;

	public ImportSettingsClickListener(CameraImportSettingView cameraImportSettingView, int i) {
		this.id = i;
		this.screen = cameraImportSettingView;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		Map map;
		switch (this.id) {
			case 0:
				CameraImportSettingView cameraImportSettingView = this.screen;
				// Acts only when the other bulk period option is not already selected, so tapping
				// the current choice changes nothing.
				if (!cameraImportSettingView.importBulkPeriodOther.isSelected()) {
					cameraImportSettingView.setBulkPeriodEnabled(false);
					return;
				}
				return;
			case 1:
				ConnectionManager connectionManager = ConnectionManager.instance;
				// USB and auto-suspend handling are paused before the period page opens; this case
				// does not resume them.
				connectionManager.pauseUsb();
				connectionManager.pauseAutoSuspend();
				CameraImportSettingView periodScreen = this.screen;
				ConstraintLayout constraintLayout = (ConstraintLayout) periodScreen.findViewById(R.id.camera_import_setting_base);
				Activity activity = periodScreen.activity;
				DateRange dateRange = periodScreen.importSettings.periodMode;
				ImportPeriodSelector importPeriodSelector = new ImportPeriodSelector(activity);
				// pendingTeardown stays null while the page is inflated and wired, and is set only
				// near the end of this case.
				importPeriodSelector.pendingTeardown = null;
				importPeriodSelector.importPeriodMode = dateRange;
				LayoutInflater.from(activity).inflate(R.layout.import_period_setting_view, importPeriodSelector);
				ImageButton imageButton = (ImageButton) importPeriodSelector.findViewById(R.id.import_period_setting_back_btn);
				// The period page's back button uses ClickListener id 3; the card, video card and
				// video target pages use ids 2, 5 and 6.
				imageButton.setOnClickListener(new ClickListener(3, importPeriodSelector));
				MIXImageFilterSectionItem todayItem = (MIXImageFilterSectionItem) importPeriodSelector.findViewById(R.id.import_period_setting_today);
				MIXImageFilterSectionItem last1DayItem = (MIXImageFilterSectionItem) importPeriodSelector.findViewById(R.id.import_period_setting_last_1_day);
				MIXImageFilterSectionItem last2DaysItem = (MIXImageFilterSectionItem) importPeriodSelector.findViewById(R.id.import_period_setting_last_2_days);
				MIXImageFilterSectionItem last3DaysItem = (MIXImageFilterSectionItem) importPeriodSelector.findViewById(R.id.import_period_setting_last_3_days);
				MIXImageFilterSectionItem last7DaysItem = (MIXImageFilterSectionItem) importPeriodSelector.findViewById(R.id.import_period_setting_last_7_days);
				MIXImageFilterSectionItem allItem = (MIXImageFilterSectionItem) importPeriodSelector.findViewById(R.id.import_period_setting_all);
				DateRange last3Days = DateRange.LAST_3_DAYS;
				DateRange last7Days = DateRange.LAST_7_DAYS;
				// Map.of makes an immutable map and rejects duplicate keys, so each of the six
				// DateRange values appears once; it is copied into a HashMap that the page holds.
				map = Map.of(DateRange.TODAY, todayItem, DateRange.LAST_1_DAY, last1DayItem, DateRange.LAST_2_DAYS, last2DaysItem,
						last3Days, last3DaysItem, last7Days, last7DaysItem, DateRange.ALL, allItem);
				importPeriodSelector.modeViews = new HashMap(map);
				// The page itself listens to every period item, so choosing among them is handled
				// inside the page.
				Iterator it = importPeriodSelector.modeViews.values().iterator();
				while (it.hasNext()) {
					((MIXImageFilterSectionItem) it.next()).setOnClickListener(importPeriodSelector);
				}
				// Looks up the item for the stored range and marks it selected, so the page opens
				// showing the current setting.
				importPeriodSelector.selectItem((MIXImageFilterSectionItem) importPeriodSelector.modeViews.get(importPeriodSelector.importPeriodMode));
				periodScreen.backHandler = importPeriodSelector;
				// The teardown task is bound to the base layout, which the period page is added to
				// on the next line.
				importPeriodSelector.pendingTeardown = new ViewTeardownTask(periodScreen, constraintLayout, 0);
				// -1 for width and height is MATCH_PARENT, so the page covers the whole base
				// layout; the other pages are added the same way.
				constraintLayout.addView(importPeriodSelector, new FrameLayout.LayoutParams(-1, -1));
				return;
			case 2:
				CameraImportSettingView manualScreen = this.screen;
				Context context = manualScreen.getContext();
				// Without a context the click does nothing and shows no message.
				if (context != null) {
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse("https://manual.example/app/app.html?app=ctp&utm_source=ctp"));
					AppLaunchHelper.getInstance();
					// The manual is opened only when some app can handle the intent. Otherwise the
					// browser error message is shown and no analytics event is logged.
					if (AppLaunchHelper.isIntentResolvable(context, intent)) {
						AnalyticsTracker.INSTANCE.logEvent("ctp_top_manual_btn");
						intent.setFlags(268435456);
						context.startActivity(intent);
					} else {
						manualScreen.showMessage(manualScreen.getResources().getString(R.string.str_browser_setting_error_message));
					}
				}
				return;
			case 3:
				CameraImportSettingView videoTargetScreen = this.screen;
				ViewGroup viewGroup = (ConstraintLayout) videoTargetScreen.findViewById(R.id.camera_import_setting_base);
				Activity videoTargetActivity = videoTargetScreen.activity;
				// The flags are read once as a long, so the FlagMask below is separate from
				// importSettings.videoTargetType.
				long videoTargetFlags = videoTargetScreen.importSettings.videoTargetType.flags;
				// The page edits only this FlagMask, so importSettings keeps its value until
				// dismiss task id 6 copies getImportTargetType() back.
				FlagMask flagMask = new FlagMask(videoTargetFlags);
				ImageFilterFlagsView imageFilterFlagsView = new ImageFilterFlagsView(videoTargetActivity);
				imageFilterFlagsView.filterController = null;
				imageFilterFlagsView.switching = false;
				imageFilterFlagsView.importTargetType = flagMask;
				LayoutInflater.from(videoTargetActivity).inflate(R.layout.import_video_target_type_setting_view, imageFilterFlagsView);
				ImageButton videoTargetBackButton = (ImageButton) imageFilterFlagsView.findViewById(R.id.import_video_target_type_setting_back_btn);
				videoTargetBackButton.setOnClickListener(new ClickListener(6, imageFilterFlagsView));
				imageFilterFlagsView.tipText = (TextView) imageFilterFlagsView.findViewById(R.id.import_setting_view_toast);
				imageFilterFlagsView.movieItem = (MIXImageFilterSectionItem) imageFilterFlagsView.findViewById(R.id.import_setting_movie_for_video);
				imageFilterFlagsView.audioItem = (MIXImageFilterSectionItem) imageFilterFlagsView.findViewById(R.id.import_setting_audio_for_video);
				imageFilterFlagsView.stillImageItem = (MIXImageFilterSectionItem) imageFilterFlagsView.findViewById(R.id.import_setting_still_image_for_video);
				imageFilterFlagsView.movieItem.setSwitchListener(new FilterToggleListener(imageFilterFlagsView, 0));
				imageFilterFlagsView.audioItem.setSwitchListener(new FilterToggleListener(imageFilterFlagsView, 1));
				imageFilterFlagsView.stillImageItem.setSwitchListener(new FilterToggleListener(imageFilterFlagsView, 2));
				// Each switch is on when its bit is absent, because true ^ x negates x. For
				// example, flags 1 leaves the movie and audio switches on and the still image
				// switch off.
				boolean movieEnabled = true ^ flagMask.intersects(1048576L);
				boolean audioEnabled = true ^ flagMask.intersects(1073741824L);
				boolean stillImageEnabled = true ^ flagMask.intersects(1L);
				imageFilterFlagsView.movieItem.setSwitch(movieEnabled);
				imageFilterFlagsView.audioItem.setSwitch(audioEnabled);
				imageFilterFlagsView.stillImageItem.setSwitch(stillImageEnabled);
				// The page is stored before its task is attached; dismiss task id 6 finds the page
				// through helpBackHandler.
				videoTargetScreen.helpBackHandler = imageFilterFlagsView;
				// Id 6 reaches the default branch of ImportSettingDismissTask, the branch that
				// reads the video target page.
				imageFilterFlagsView.filterController = new ImportSettingDismissTask(videoTargetScreen, 6);
				viewGroup.addView(imageFilterFlagsView, new FrameLayout.LayoutParams(-1, -1));
				return;
			case 4:
				this.screen.setDefaultDeviceType(DeviceType.CAMERA_DEVICE);
				return;
			case 5:
				this.screen.setDefaultDeviceType(DeviceType.VIDEO_DEVICE);
				return;
			case 6:
				CameraImportSettingView cameraCardScreen = this.screen;
				ViewGroup cameraCardBase = (ConstraintLayout) cameraCardScreen.findViewById(R.id.camera_import_setting_base);
				Activity cameraCardActivity = cameraCardScreen.activity;
				// The page starts from the stored slot; the choice reaches importSettings.cardSlot
				// only when dismiss task id 2 reads getImportCameraCardSlot.
				CardSlot cardSlot = cameraCardScreen.importSettings.cardSlot;
				CardSlotSelectionLayout cardSlotSelectionLayout = new CardSlotSelectionLayout(cameraCardActivity);
				cardSlotSelectionLayout.slotSelector = null;
				cardSlotSelectionLayout.selectedCardSlot = cardSlot;
				LayoutInflater.from(cameraCardActivity).inflate(R.layout.import_camera_card_setting_view, cardSlotSelectionLayout);
				ImageButton cameraCardBackButton = (ImageButton) cardSlotSelectionLayout.findViewById(R.id.import_camera_card_setting_back_btn);
				cameraCardBackButton.setOnClickListener(new ClickListener(2, cardSlotSelectionLayout));
				MIXImageFilterSectionItem slot1Item = (MIXImageFilterSectionItem) cardSlotSelectionLayout.findViewById(R.id.import_camera_card_setting_1);
				MIXImageFilterSectionItem slot2Item = (MIXImageFilterSectionItem) cardSlotSelectionLayout.findViewById(R.id.import_camera_card_setting_2);
				CardSlot slot2 = CardSlot.SLOT_2;
				// A two-entry map from slot to item. selectItem below looks up the stored slot
				// here, so only SLOT_1 and SLOT_2 have an item.
				Map cardSlotMap = Map.of(CardSlot.SLOT_1, slot1Item, slot2, slot2Item);
				cardSlotSelectionLayout.itemMap = new HashMap(cardSlotMap);
				Iterator cardIterator = cardSlotSelectionLayout.itemMap.values().iterator();
				while (cardIterator.hasNext()) {
					((MIXImageFilterSectionItem) cardIterator.next()).setOnClickListener(cardSlotSelectionLayout);
				}
				cardSlotSelectionLayout.selectItem((MIXImageFilterSectionItem) cardSlotSelectionLayout.itemMap.get(cardSlotSelectionLayout.selectedCardSlot));
				cameraCardScreen.linkageBackHandler = cardSlotSelectionLayout;
				// Dismiss task id 2 finds this page through linkageBackHandler, which is set on
				// the line above.
				cardSlotSelectionLayout.slotSelector = new ImportSettingDismissTask(cameraCardScreen, 2);
				cameraCardBase.addView(cardSlotSelectionLayout, new FrameLayout.LayoutParams(-1, -1));
				return;
			case 7:
				CameraImportSettingView imageFilterScreen = this.screen;
				ViewGroup imageFilterBase = (ConstraintLayout) imageFilterScreen.findViewById(R.id.camera_import_setting_base);
				Context imageFilterContext = imageFilterScreen.getContext();
				long cameraFlags = imageFilterScreen.importSettings.cameraTargetType.flags;
				// A new MutableFlags built from the camera flags goes to the filter page, and
				// dismiss task id 3 merges its flags back under the mask.
				MutableFlags mutableFlags = new MutableFlags(cameraFlags);
				// ImportFilterView takes its context and flags in the constructor, so this case
				// does no inflation or item wiring.
				ImportFilterView importFilterView = new ImportFilterView(imageFilterContext, mutableFlags);
				imageFilterScreen.cardBackHandler = importFilterView;
				importFilterView.backAction = new ImportSettingDismissTask(imageFilterScreen, 3);
				imageFilterBase.addView(importFilterView, new FrameLayout.LayoutParams(-1, -1));
				return;
			case 8:
				CameraImportSettingView movieFilterScreen = this.screen;
				ViewGroup movieFilterBase = (ConstraintLayout) movieFilterScreen.findViewById(R.id.camera_import_setting_base);
				Context movieFilterContext = movieFilterScreen.getContext();
				long movieCameraFlags = movieFilterScreen.importSettings.cameraTargetType.flags;
				// This movie page and the image filter page of case 7 both start from
				// cameraTargetType and both write back into it.
				MutableFlags movieFlags = new MutableFlags(movieCameraFlags);
				MovieImportTargetView movieImportTargetView = new MovieImportTargetView(movieFilterContext, movieFlags);
				movieFilterScreen.settingBackHandler = movieImportTargetView;
				movieImportTargetView.listener = new ImportSettingDismissTask(movieFilterScreen, 5);
				movieFilterBase.addView(movieImportTargetView, new FrameLayout.LayoutParams(-1, -1));
				return;
			case 9:
				CameraImportSettingView videoCardScreen = this.screen;
				ViewGroup videoCardBase = (ConstraintLayout) videoCardScreen.findViewById(R.id.camera_import_setting_base);
				Activity videoCardActivity = videoCardScreen.activity;
				// The video card page starts from the stored RecordSlot and maps SLOT_1 and SLOT_2
				// to its A and B items.
				RecordSlot recordSlot = videoCardScreen.importSettings.videoCardSlot;
				ImageFilterSectionGroup imageFilterSectionGroup = new ImageFilterSectionGroup(videoCardActivity);
				imageFilterSectionGroup.filterController = null;
				imageFilterSectionGroup.selectedCardSlot = recordSlot;
				LayoutInflater.from(videoCardActivity).inflate(R.layout.import_video_card_setting_view, imageFilterSectionGroup);
				ImageButton videoCardBackButton = (ImageButton) imageFilterSectionGroup.findViewById(R.id.import_video_card_setting_back_btn);
				videoCardBackButton.setOnClickListener(new ClickListener(5, imageFilterSectionGroup));
				MIXImageFilterSectionItem slotAItem = (MIXImageFilterSectionItem) imageFilterSectionGroup.findViewById(R.id.import_video_card_setting_a);
				MIXImageFilterSectionItem slotBItem = (MIXImageFilterSectionItem) imageFilterSectionGroup.findViewById(R.id.import_video_card_setting_b);
				RecordSlot videoSlot2 = RecordSlot.SLOT_2;
				Map recordSlotMap = Map.of(RecordSlot.SLOT_1, slotAItem, videoSlot2, slotBItem);
				imageFilterSectionGroup.itemsByCard = new HashMap(recordSlotMap);
				Iterator videoIterator = imageFilterSectionGroup.itemsByCard.values().iterator();
				while (videoIterator.hasNext()) {
					((MIXImageFilterSectionItem) videoIterator.next()).setOnClickListener(imageFilterSectionGroup);
				}
				imageFilterSectionGroup.selectItem((MIXImageFilterSectionItem) imageFilterSectionGroup.itemsByCard.get(imageFilterSectionGroup.selectedCardSlot));
				videoCardScreen.movieBackHandler = imageFilterSectionGroup;
				// Dismiss task id 4 reads this page through movieBackHandler, copies
				// getImportVideoCardSlot and refreshes the video card icon.
				imageFilterSectionGroup.filterController = new ImportSettingDismissTask(videoCardScreen, 4);
				videoCardBase.addView(imageFilterSectionGroup, new FrameLayout.LayoutParams(-1, -1));
				return;
			case 10:
				// Back is handled entirely by the screen's handleBack.
				this.screen.handleBack();
				return;
			case 11:
				CameraImportSettingView selectionScreen = this.screen;
				// Switches to selection import only when it is not already selected, then
				// refreshes the mode view and the period help badge.
				if (!selectionScreen.importSelection.isSelected()) {
					selectionScreen.importSettings.importMode = ImportMode.SELECTION_IMPORT;
					selectionScreen.showCameraSelectionMode();
					selectionScreen.updateImportPeriodHelpBadge();
					return;
				}
				return;
			case 12:
				TransferSettings transferSettings = new TransferSettings();
				// A new TransferSettings is loaded to compare with the settings edited on this
				// screen.
				transferSettings.load();
				CameraImportSettingView browseScreen = this.screen;
				// If they differ, opening the browse view waits for runWhenReady through dismiss
				// task id 1; if they are equal, it opens at once.
				if (!Objects.equals(browseScreen.importSettings, transferSettings)) {
					browseScreen.runWhenReady(new ImportSettingDismissTask(browseScreen, 1));
					return;
				} else {
					browseScreen.addBrowseView();
					return;
				}
			case 13:
				CameraImportSettingView bulkScreen = this.screen;
				// Mirror of case 11: sets bulk import only when it is not already selected, then
				// refreshes the view and badge.
				if (!bulkScreen.importBulk.isSelected()) {
					bulkScreen.importSettings.importMode = ImportMode.BULK_IMPORT;
					bulkScreen.showImportSelectionMode();
					bulkScreen.updateImportPeriodHelpBadge();
					return;
				}
				return;
			case 14:
				CameraImportSettingView helpScreen = this.screen;
				// The help text is one string: a description, then three angle-bracketed headings
				// with their bodies, separated by blank lines.
				helpScreen.showHelpDialog(helpScreen.getContext(), helpScreen.activity.getString(R.string.str_help_import_target_description) + "\n\n<" + helpScreen.activity.getString(R.string.str_import_target_connected_camera_operated_files) + ">\n" + helpScreen.activity.getString(R.string.str_help_import_target_connected_only_description) + "\n\n\n<" + helpScreen.activity.getString(R.string.str_image_filter_specify_period) + ">\n" + helpScreen.activity.getString(R.string.str_help_import_target_period_description) + "\n" + helpScreen.activity.getString(R.string.str_help_import_target_connected_additional_description));
				AppSettings appSettings = AppSettings.INSTANCE;
				// The shown flag is saved only when the editor exists, but the help badge below is
				// refreshed either way.
				if (appSettings.editor != null) {
					appSettings.editor.putBoolean("IS_SHOWN_HELP_IMPORT_TARGET", true);
					appSettings.editor.commit();
				}
				helpScreen.updateImportPeriodHelpBadge();
				return;
			default:
				CameraImportSettingView sinceNowScreen = this.screen;
				// Enables the since-now bulk period only when it is not already selected, the
				// opposite of case 0.
				if (!sinceNowScreen.importBulkPeriodSinceNow.isSelected()) {
					sinceNowScreen.setBulkPeriodEnabled(true);
					return;
				}
				return;
		}
	}

}
