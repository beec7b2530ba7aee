/*
 * Adapter that renders SettingListItem rows in one of three layouts chosen by item.type. Each view
 * is tagged with its layout id, and a recycled view is reused only when that tag matches the type.
 * While settingView.activeInstance is non-null, bindView derives display fields from
 * LayoutModes.ordinalOf(value) and writes them back into the item before applying them:
 * background, icons, colors and margin. getView then attaches SettingClickListeners, and item rows
 * also get a SettingSwitchListener.
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import app.scene.AppLaunchHelper;
import app.util.LayoutModes;
import jp.co.fenrovex.ic.cameraconnect.setting.MIXAppSettingView;
import jp.co.fenrovex.ic.ctp.R;

/**
 * 設定一覧のアダプタ
 */
public final class SettingListAdapter extends ArrayAdapter {

	/**
	 * Its activeInstance is read on every bind. When that is null, the per-value styling is
	 * skipped and the item keeps the fields from earlier binds.
	 */
	public final MIXAppSettingView settingView;


	/**
	 * コンストラクタ
	 *
	 * @param context
	 *
	 */
	public SettingListAdapter(MIXAppSettingView view, Context context, List objects) {
		super(context, 0, objects);
		settingView = view;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


	/**
	 * View生成処理
	 */
	public final View createView(SettingListItem item, ViewGroup groupView) {

		View convertView = null;

		// Always inflates fresh; getView decides when a recycled view can be reused instead.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int viewType = item.type;
		if (viewType == SettingListItem.TYPE_SECTION) {
			convertView = inflater.inflate(R.layout.setting_list_section, groupView, false);
			// The layout resource id doubles as the view-kind tag that getView compares with
			// item.type.
			convertView.setTag(R.layout.setting_list_section);
		}
		else if (viewType == SettingListItem.TYPE_APP_INFO) {
			convertView = inflater.inflate(R.layout.setting_list_app_version_item, groupView, false);
			convertView.setTag(R.layout.setting_list_app_version_item);
		}
		else {
			// Any type other than section or app info, including unknown values, gets the plain
			// item layout.
			convertView = inflater.inflate(R.layout.setting_list_item, groupView, false);
			convertView.setTag(R.layout.setting_list_item);
		}

		// Binding immediately after inflation means getView's create branch needs no separate
		// bind.
		bindView(convertView, item);
		return convertView;
	}

	/**
	 * 表示データ設定
	 * @param view
	 * @param item
	 */
	public final void bindView(View view, SettingListItem item) {
		int type = item.type;
		int value = item.value;
		String text = item.text;

		if (type == SettingListItem.TYPE_SECTION) {
			// セクション
			TextView textView = (TextView)view.findViewById(R.id.setting_list_section_text);
			textView.setText(text);
			ImageButton infoButton = (ImageButton)view.findViewById(R.id.setting_list_section_information_btn);
            // item.infoVisibility を元に表示制御
            MIXAppSettingView appView = settingView.activeInstance;
            if (appView != null) {
                if (value != 0) {
                    // Only mapped code 24 turns the info button on; a value of 0 skips the lookup
                    // entirely.
                    int layoutCode = LayoutModes.ordinalOf(value);

                    if (layoutCode == 24) {
						item.infoVisibility = View.VISIBLE;
                    }
                }
            }
			// infoVisibility is only ever raised to VISIBLE here, so once set it stays visible on
			// later rebinds of this item.
			infoButton.setVisibility(item.infoVisibility);
		}
		else if (type == SettingListItem.TYPE_APP_INFO) {
			// カメラアプリバージョン情報
			ImageView imageView = (ImageView)view.findViewById(R.id.setting_list_app_version_item_image);
			TextView textView = (TextView)view.findViewById(R.id.setting_list_app_version_item_text);
			TextView detailTextView = (TextView)view.findViewById(R.id.setting_list_app_version_item_detail_text);
			// If any of the three views is missing, the row is left unbound.
			if(imageView != null && textView != null && detailTextView != null) {
                // item.iconResを元にアイコン設定
                MIXAppSettingView appView = settingView.activeInstance;
                if (appView != null) {
                    int layoutCode = LayoutModes.ordinalOf(value);

                    // Code 0 selects the app icon and any other code clears iconRes to 0. With no
                    // activeInstance, the previous iconRes stays.
                    switch (layoutCode) {
                        case 0:
                        {
                            item.iconRes = R.drawable.ctp_icon;
                        }
                            break;

                        default:
                        {
                            item.iconRes = 0;
                        }
                            break;
                    }
                }
                // A resource id of 0 clears the image.
                imageView.setImageResource(item.iconRes);
                if (appView != null)
                {
                    // This compares the raw value, not the mapped code, with 24.
                    if (value == 24) {
                        // 注意色
                        item.textColorRes = R.color.base_color_color_careful;
                    }
                    else {
                        item.textColorRes = 0;
                    }
                }

				textView.setText(text);
				MIXAppSettingView activeView = settingView.activeInstance;
				if(activeView != null) {
					// populateItemText receives the item before item.detail is read on the next
					// line, so anything it writes to detail is what gets shown.
					activeView.populateItemText(item);
				}
				detailTextView.setText(item.detail);
			}
		}
		else {
			// アイテム
			TextView textView = (TextView)view.findViewById(R.id.setting_list_item_text);
			textView.setText(text);

			View onlyTextViewMainMargin = (View)view.findViewById(R.id.selection_list_item_only_text_start_margin);
			TextView onlyTextView = (TextView)view.findViewById(R.id.selection_list_item_only_text);
			onlyTextView.setText(text);

			TextView detailTextView = (TextView)view.findViewById(R.id.setting_list_item_detail_text);
			androidx.appcompat.widget.SwitchCompat sw = (androidx.appcompat.widget.SwitchCompat)view.findViewById(R.id.setting_list_item_sw);
			FrameLayout badgeBase = (FrameLayout)view.findViewById(R.id.setting_list_item_badge_base);

			ConstraintLayout areaBase = (ConstraintLayout)view.findViewById(R.id.setting_list_item_area);

			// item.selectionBgResを元に背景設定
			MIXAppSettingView appView = settingView.activeInstance;
			if (appView != null) {
				int layoutCode = LayoutModes.ordinalOf(value);

				// Each listed code picks one of four row backgrounds. Unlisted codes leave
				// selectionBgRes unchanged, which is 0 on a fresh item.
				switch (layoutCode) {
					case 1:
					case 5:
					case 23:
					case 27:
					case 28:
					case 40:
					case 42:
					{
						item.selectionBgRes = R.drawable.selector_list_item_selection_background_bottom_radius;
					}
						break;


					case 0:
					case 2:
					case 6:
					case 16:
					case 17:
					case 21:
					case 37:
					{
						item.selectionBgRes = R.drawable.selector_list_item_selection_background_top_radius;
					}
						break;


					case 3:
					case 4:
					case 7:
					case 22:
					case 29:
					case 30:
					case 31:
					case 38:
					case 39:
					case 41:
					{
						item.selectionBgRes = R.drawable.selector_list_item_selection_background;
					}
						break;

					case 8:
					{
                        AppLaunchHelper helper = AppLaunchHelper.getInstance();
                        // Code 8 gets the bottom-rounded background only in the China locale and
                        // the plain background otherwise.
                        if (helper.isChinaLocale()) {
							item.selectionBgRes = R.drawable.selector_list_item_selection_background_bottom_radius;
                        }
						else {
							item.selectionBgRes = R.drawable.selector_list_item_selection_background;
						}
					}
						break;

					case 10:
					case 11:
					case 25:
					case 26:
					{
						item.selectionBgRes = R.drawable.selector_list_item_selection_background_radius;
					}
						break;

					default:
						break;
				}
			}

			// item.selectionBgRes を元に背景レイアウトの背景ドローワブルを設定
			areaBase.setBackgroundResource(item.selectionBgRes);
			// Enabled here first; the status check below disables it again for greyed-out rows.
			areaBase.setEnabled(true);

			// item.textColorRes を設定
			if (appView != null)
			{
				// The raw value 24 selects the caution color, and any other value resets to 0,
				// which means the default colors below.
				if (value == 24) {
					item.textColorRes = R.color.base_color_color_careful;
				}
				else {
					item.textColorRes = 0;
				}
			}

			// 無効状態（アイテムグレーアウト）の場合
			if (item.status == SettingListItem.STATUS_ALPHA_DISABLE) {
				// 半透明
				view.setEnabled(false);
				// STATUS_ALPHA_DISABLE (3) disables the switch and area and dims the texts to 30%
				// alpha. Any other status restores them to enabled and full alpha.
				sw.setEnabled(false);
				areaBase.setEnabled(false);
				textView.setAlpha(0.3f);
				onlyTextView.setAlpha(0.3f);
				detailTextView.setAlpha(0.3f);
			} else {
				// 有効
				view.setEnabled(true);
				sw.setEnabled(true);
				areaBase.setEnabled(true);
				textView.setAlpha(1.0f);
				onlyTextView.setAlpha(1.0f);
				detailTextView.setAlpha(1.0f);
			}

			// With a caution color set, only the title texts are recolored; the detail text keeps
			// its current color.
			if (item.textColorRes != 0)
			{
				int textColor = androidx.core.content.ContextCompat.getColor(getContext(), item.textColorRes);
				textView.setTextColor(textColor);
				onlyTextView.setTextColor(textColor);
			}
			else
			{
				textView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.base_list_item_text));
				onlyTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.base_list_item_text));
				detailTextView.setTextColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.base_list_item_setting_value_text));
			}

			//バッジ非表示
			badgeBase.setVisibility(View.GONE);
			// Badge and margin are reset on every bind, so a recycled view does not show a badge
			// left over from another row.
			onlyTextViewMainMargin.setVisibility(View.VISIBLE);
			// デフォルトはノーマルフォント
			onlyTextView.setTypeface(Typeface.DEFAULT);

			// Value 4 shows the help badge unless both import help flags are true. The second flag
			// is read only when the first is true, and missing preferences count as not shown.
			if (value == 4) {
				// インポートモード、インポート対象のヘルプ表示済みフラグ
				boolean isShownImportHelp = false;
				AppSettings settings = AppSettings.INSTANCE;
				SharedPreferences prefs = settings.preferences;
				if (prefs != null) {
					isShownImportHelp = prefs.getBoolean("IS_SHOWN_HELP_IMPORT_MODE", false);
					if (isShownImportHelp) {
						isShownImportHelp = prefs.getBoolean("IS_SHOWN_HELP_IMPORT_TARGET", false);
					}
				}
				// 両方表示済みでなければバッジを表示する
				if (!isShownImportHelp)
				{
					// ヘルプバッジ表示
					badgeBase.setVisibility(View.VISIBLE);
					// 固定文言のスペースは非表示
					onlyTextViewMainMargin.setVisibility(View.GONE);

				}
			}
			else if (value == 5)
			{
				// アップロードオプション項目のヘルプ表示フラグ
				boolean isShownUploadOptHelp = false;
				AppSettings settings = AppSettings.INSTANCE;
				SharedPreferences prefs = settings.preferences;
				if (prefs != null) {
					// Value 5 shows the badge until the upload-option help flag becomes true.
					isShownUploadOptHelp = prefs.getBoolean("IS_SHOWN_HELP_UPLOAD_OPTION", false);
				}
				if (!isShownUploadOptHelp)
				{
					// ヘルプバッジ表示
					badgeBase.setVisibility(View.VISIBLE);

					// 固定文言のスペースは非表示
					onlyTextViewMainMargin.setVisibility(View.GONE);
				}
			}
			else if (value == 9) {
				// 固定文言をボールドにする
				onlyTextView.setTypeface(Typeface.DEFAULT_BOLD);
			}

			// 設定画面側で項目内容を更新
			appView = settingView.activeInstance;
			if (appView != null) {
				// This runs before item.detail is read below, so what it writes decides between
				// the text-only and the text-plus-detail layout.
				appView.populateItemText(item);

				int layoutCode = LayoutModes.ordinalOf(value);

				if (layoutCode == 37
					|| layoutCode == 28)
				{
					// Codes 37 and 28 shrink the end margin from the 16 dp default to 4 dp.
					// Nothing here restores it, so it stays at 4 on later binds.
					item.marginScale = 4.0f;
				}
			}

			String detailText = item.detail;
			// A null or empty detail shows only the single-line text view; otherwise the title and
			// detail pair is shown.
			if(detailText == null || detailText.isEmpty()) {
				textView.setVisibility(View.GONE);
				onlyTextView.setVisibility(View.VISIBLE);
				detailTextView.setVisibility(View.GONE);
			} else {
				textView.setVisibility(View.VISIBLE);
				onlyTextView.setVisibility(View.GONE);
				detailTextView.setVisibility(View.VISIBLE);
				detailTextView.setText(detailText);
			}

			// 詳細テキストの終端マージンを設定
			ViewGroup.MarginLayoutParams actionTextViewLayout = (ConstraintLayout.LayoutParams) detailTextView.getLayoutParams();
			// Converts dp to pixels with the item's density; for example, 16 dp at density 2.5
			// gives 40 px, truncated by the int cast.
			actionTextViewLayout.setMarginEnd((int)(item.marginScale * item.density));
			detailTextView.setLayoutParams(actionTextViewLayout);

            ImageView iconMoreImageView = (ImageView)view.findViewById(R.id.setting_list_item_icon_more);
            ImageView iconDefaultImageView = (ImageView)view.findViewById(R.id.setting_list_item_icon_table_outerlink);
            MIXAppSettingView currentView = settingView.activeInstance;
            if (currentView != null) {
                int layoutCode = LayoutModes.ordinalOf(value);

                // Codes 10, 11, 28, 30 and 1 to 7 turn on the more icon, and code 8 turns on the
                // outer-link icon. These flags are only set to VISIBLE, so they persist on later
                // binds.
                if (layoutCode == 10 || layoutCode == 11 || layoutCode == 28 || layoutCode == 30) {
                    item.moreIconVisibility = View.VISIBLE;
                }
                else {
                    switch (layoutCode) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        {
                            item.moreIconVisibility = View.VISIBLE;
                        }
                            break;

                        case 8: {
                            item.outerLinkVisibility = View.VISIBLE;
                        }
                            break;

                        default:
                            break;
                    }
                }
            }
            // 表示設定
            iconMoreImageView.setVisibility(item.moreIconVisibility);
            iconDefaultImageView.setVisibility(item.outerLinkVisibility);

            if (currentView != null)
            {
                // スイッチ表示判定 (1:非表示 / 2:OFF / その他:ON)
                int stringValueResult = currentView.handleItemClick(item);
                // Result 1 hides the switch; its listener and checked state are left as they were.
                if (stringValueResult == 1)
                {
                    // スイッチを非表示とする
                    sw.setVisibility(View.GONE);
                }
                else
                {
                    // スイッチ変更リスナ登録
                    SettingSwitchListener l = new SettingSwitchListener(this, item, this);
                    // The listener is replaced before setChecked. setChecked reports to this new
                    // listener when the state actually changes, which may write a preference and
                    // calls notifyDataSetChanged.
                    sw.setOnCheckedChangeListener(l);

                    // 表示判定
                    if (stringValueResult == 2)
                    {
                        // Uncheck判定
                        sw.setVisibility(View.VISIBLE);
                        sw.setChecked(false);
                    }
                    else
                    {
                        // Check判定
                        sw.setVisibility(View.VISIBLE);
                        sw.setChecked(true);
                    }
                }
            }
		}
	}

	/**
	 * View取得処理
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// item
		SettingListItem item = (SettingListItem) getItem(position);

		// item 情報
		int viewType = item.type;
		int value = item.value;

		// A null convertView always gets a freshly created and bound view.
		if (convertView == null) {
			// convertView が null の場合は新規作成
			convertView = createView(item, parent);
		} else {
			// convertView が null でない場合、その View の種類の保持データで判定
			int viewCategory = -1;
			Object tag = convertView.getTag();
			if (tag instanceof Integer) {
				// Views without an Integer tag keep -1 and are rebuilt for any of the three known
				// types.
				viewCategory = (int) tag;
			}
			// View種類が異なる場合は作り直す
			if ((viewCategory != R.layout.setting_list_section && viewType == SettingListItem.TYPE_SECTION)
					|| (viewCategory != R.layout.setting_list_item && viewType == SettingListItem.TYPE_ITEM)
					|| (viewCategory != R.layout.setting_list_app_version_item && viewType == SettingListItem.TYPE_APP_INFO))
			{
				// 新たに View を生成
				convertView = createView(item, parent);
			}
			else
			{
				// The tag matches item.type here, for example setting_list_item for TYPE_ITEM, so
				// the view is rebound in place. A type outside 1 to 3 also ends up here.
				bindView(convertView, item);
			}
		}

		// リスナ登録
		int tag = -1;
		// Listeners are chosen from the final view's tag, not from item.type.
		Object tagObj = convertView.getTag();
		if (tagObj instanceof Integer) {
			tag = (Integer) tagObj;
		}
		if (tag == R.layout.setting_list_item) {
			// アイテム
			ConstraintLayout areaBase = (ConstraintLayout)convertView.findViewById(R.id.setting_list_item_area);
			if (areaBase != null) {
				// An item-layout view whose item is not TYPE_ITEM has its click listener removed.
				if (viewType != SettingListItem.TYPE_ITEM) {
					areaBase.setOnClickListener(null);
				}
				else if (item.status != SettingListItem.STATUS_ALPHA_DISABLE) {
					// Disabled rows get no new listener, but bindView has already disabled their
					// area.
					areaBase.setOnClickListener(new SettingClickListener(this, value, 0));
				}
			}
		}
		else if (tag == R.layout.setting_list_section) {
			// セクション
			ImageButton imageButton = (ImageButton)convertView.findViewById(R.id.setting_list_section_information_btn);
			if (imageButton != null) {
				// The third argument is 1 for the section info button and 0 for item rows.
				imageButton.setOnClickListener(new SettingClickListener(this, value, 1));
			}
		}
		return convertView;
	}
}
