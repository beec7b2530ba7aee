/*
 * One object serves several roles, and its role depends on what target holds: each method casts
 * target to the type it needs, so calling a method on an instance built for another role fails
 * with ClassCastException. The caption-template methods read and write encrypted properties files
 * in per-template folders under the cache, using target only as a temporary Properties and setting
 * it back to null. The detection methods treat target as a BitMatrix: estimateModuleSize relies on
 * computeCrossScore, which relies on computeLineScore. The remaining methods refresh list views or
 * react to dialog and activity results.
 */
package app.versioninfo;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;


import com.google.zxing.common.BitMatrix;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.camera.AppSettings;
import app.camera.DialogCallback;
import app.camera.DialogResult;
import app.selvivel.SelviVel;
import app.selvivel.SelviVelEditView;
import app.selvivel.SelviVelListView;
import app.selvivel.SaveCancelClickListener;
import app.selvivel.TemplateComparator;
import app.iptc.IptcPresetStore;
import com.google.zxing.common.detector.MathUtils;
import app.metadata.preset.IptcPresetView;
import app.storage.AppPaths;
import app.metadata.preset.MultiModeListAdapter;
import app.metadata.preset.PresetDiffCallback;
import app.galvivik.AnalyticsTracker;
import com.google.zxing.qrcode.detector.FinderPattern;
import app.qrcode.AlignmentPattern;
import app.qrcode.AlignmentPatternFinder;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.DiffUtil;
import auth.ActionReceiver;

import com.google.zxing.NotFoundException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Properties;

import jp.co.fenrovex.ic.cameraconnect.sas.RedirectActivity;
import jp.co.fenrovex.ic.ctp.R;


public class ParentPanel implements DialogCallback, ActivityResultCallback {
	/**
	 * Fixed at construction; the single-argument constructor uses it to choose the initial target.
	 */
	public final int mode;
	/**
	 * Shared, role-dependent state that every method reads through a cast; readSelviVel and
	 * writeSelviVel overwrite it and then null it, so any value it held before is lost.
	 */
	public Object target;

	public static volatile ParentPanel INSTANCE;

	/**
	 * Returns true for null or missing paths; for a folder, the results of deleting its children
	 * are ignored and only the folder's own delete decides the result.
	 */
	public static boolean deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isFile()) {
			return file.delete();
		}
		File[] children = file.listFiles();
		for (File child : children) {
			deleteRecursively(child);
		}
		return file.delete();
	}

	private void ignoreFailure(Throwable throwable) {}

	/**
	 * Creates the cache folder if needed, then turns each subfolder into a template in the order
	 * set by TemplateComparator, deleting any subfolder that readSelviVel rejects; plain files are
	 * skipped, and an unlistable folder gives an empty list.
	 */
	public ArrayList<SelviVel> loadCaptionTemplates() {
		ArrayList<SelviVel> arrayList = new ArrayList<>();
		File file = new File(AppPaths.getCacheDir(), "selviVelCache");
		if (!file.exists()) {
			file.mkdirs();
		}
		if (file.exists()) {
			File[] listFiles = file.listFiles();
			if (listFiles != null) {
				Arrays.sort(listFiles, new TemplateComparator(0, this));
				for (File file2 : listFiles) {
					if (file2.isDirectory()) {
						SelviVel readSelviVel = readSelviVel(file2);
						if (readSelviVel != null) {
							arrayList.add(readSelviVel);
						} else {
							// An unreadable template folder is removed from disk rather than kept,
							// so it never appears in later loads either.
							deleteRecursively(file2);
						}
					}
				}
			}
		}
		return arrayList;
	}

	/**
	 * Returns null unless the folder holds selviVel.properties whose decrypted text is non-empty;
	 * missing keys become null fields, and the folder path becomes filePath.
	 */
	public SelviVel readSelviVel(File file) {
		if (file != null && file.exists() && file.isDirectory()) {
			File file2 = new File(file, "selviVel.properties");
			if (file2.exists()) {
				try {
					FileInputStream fileInputStream = new FileInputStream(file2);
					// The buffer is sized to the file length and filled by a single read call.
					byte[] bytes = new byte[((int) file2.length())];
					if (-1 == fileInputStream.read(bytes)) {
						return null;
					}
					fileInputStream.close();
					String decrypt = AppSettings.decrypt(new String(bytes));
					if (decrypt == null || decrypt.isEmpty()) {
						return null;
					}
					// The decrypted text is parsed as a standard properties file, which is the
					// format writeSelviVel stores before encrypting.
					this.target = new Properties();
					((Properties) this.target).load(new ByteArrayInputStream(decrypt.getBytes()));
				} catch (IOException unused) {
					return null;
				}
				Properties properties = (Properties) this.target;
				String str = null;
				String property = properties != null ? properties.getProperty("CAPTION_TEMPLATE_NAME") : null;
				Properties properties2 = (Properties) this.target;
				String property2 = properties2 != null ? properties2.getProperty("CAPTION_TEMPLATE_DATA") : null;
				String absolutePath = file.getAbsolutePath();
				Properties properties3 = (Properties) this.target;
				if (properties3 != null) {
					str = properties3.getProperty("CAPTION_TEMPLATE_UPDATE_DATE");
				}
				long timestamp = 0;
				if (str != null) {
					try {
						// Parsed as unsigned, so "123" gives 123, while a missing value, "abc" or
						// "-5" all leave the timestamp at 0.
						timestamp = Long.parseUnsignedLong(str);
					} catch (NumberFormatException e) {
						timestamp = 0;
					}
				}
				SelviVel selviVel = new SelviVel();
				selviVel.name = property;
				selviVel.data = property2;
				selviVel.filePath = absolutePath;
				selviVel.timestamp = timestamp;
				this.target = null;
				return selviVel;
			}
		}
		return null;
	}

	/**
	 * Creates the folder if needed and replaces selviVel.properties with the encrypted properties
	 * text; returns false on an IOException, after the old file has already been deleted.
	 */
	public boolean writeSelviVel(SelviVel selviVel, File file) {
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(file, "selviVel.properties");
		if (file2.exists()) {
			file2.delete();
		}
		this.target = new Properties();
		String name = selviVel.name;
		// Null name or data leave their key out, so readSelviVel later reads them back as null.
		if (name != null) {
			((Properties) this.target).setProperty("CAPTION_TEMPLATE_NAME", name);
		}
		String data = selviVel.data;
		if (data != null) {
			Properties properties = (Properties) this.target;
			if (properties != null) {
				properties.setProperty("CAPTION_TEMPLATE_DATA", data);
			}
		}
		long timestamp = selviVel.timestamp;
		Properties properties2 = (Properties) this.target;
		if (properties2 != null) {
			// Always written as a signed decimal; a negative timestamp such as -5 is therefore
			// read back as 0 by the unsigned parse in readSelviVel.
			properties2.setProperty("CAPTION_TEMPLATE_UPDATE_DATE", String.valueOf(timestamp));
		}
		boolean success = true;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			((Properties) this.target).store(byteArrayOutputStream, "");
			String content = byteArrayOutputStream.toString();
			byteArrayOutputStream.close();
			String encrypt = AppSettings.encrypt(content);
			FileOutputStream fileOutputStream = new FileOutputStream(file2);
			fileOutputStream.write(encrypt.getBytes());
			fileOutputStream.close();
		} catch (IOException unused) {
			success = false;
		}
		this.target = null;
		return success;
	}

	/**
	 * Measures the run across the two finder patterns in both directions; a NaN from one direction
	 * falls back to the other divided by 7. For example, scores of 70 and 84 give 154 / 14 = 11,
	 * and if the first score is NaN the result is 84 / 7 = 12.
	 */
	public float estimateModuleSize(FinderPattern finderPattern, FinderPattern finderPattern2) {
		int fromX = (int) finderPattern.getX();
		int fromY = (int) finderPattern.getY();
		int toX = (int) finderPattern2.getX();
		int toY = (int) finderPattern2.getY();
		float crossScore = computeCrossScore(fromX, fromY, toX, toY);
		float crossScore2 = computeCrossScore((int) finderPattern2.getX(), toY, (int) finderPattern.getX(), fromY);
		if (Float.isNaN(crossScore)) {
			return crossScore2 / 7.0f;
		}
		if (Float.isNaN(crossScore2)) {
			return crossScore / 7.0f;
		}
		return (crossScore + crossScore2) / 14.0f;
	}

	/**
	 * Searches a square window of plus or minus allowanceFactor × moduleSize around the estimate,
	 * clipped to the image; with moduleSize 4 and factor 4, the allowance is 16, so estimatedX 10
	 * gives left 0 and a width of 26, which passes the 12-pixel minimum.
	 */
	public AlignmentPattern findAlignmentInRegion(float moduleSize, int estimatedX, int estimatedY, float allowanceFactor) throws NotFoundException {
		int allowance = (int) (allowanceFactor * moduleSize);
		int left = Math.max(0, estimatedX - allowance);
		BitMatrix bitMatrix = (BitMatrix) this.target;
		int width = Math.min(bitMatrix.getWidth() - 1, estimatedX + allowance) - left;
		float minSize = 3.0f * moduleSize;
		// A window narrower or shorter than three modules cannot hold the pattern, so the search
		// fails early.
		if (width < minSize) {
			throw NotFoundException.getNotFoundInstance();
		}
		int top = Math.max(0, estimatedY - allowance);
		int height = Math.min(bitMatrix.getHeight() - 1, estimatedY + allowance) - top;
		if (height < minSize) {
			throw NotFoundException.getNotFoundInstance();
		}
		BitMatrix image = (BitMatrix) this.target;
		AlignmentPatternFinder alignmentFinder = new AlignmentPatternFinder(image, left, top, width, height, moduleSize);
		int startX = alignmentFinder.left;
		int endX = startX + alignmentFinder.width;
		int searchHeight = alignmentFinder.height;
		int middleY = (searchHeight / 2) + alignmentFinder.top;
		int[] stateCount = new int[3];
		// With the formula below, rows are visited in the order middle, −1, +1, −2, +2, and so on.
		for (int row = 0; row < searchHeight; row++) {
			// Scan rows alternately below and above the middle row
			int y = ((row & 1) == 0 ? (row + 1) / 2 : -((row + 1) / 2)) + middleY;
			stateCount[0] = 0;
			stateCount[1] = 0;
			stateCount[2] = 0;
			int x = startX;
			// Leading white pixels are skipped so that counting starts at a black pixel.
			while (x < endX && !image.get(x, y)) {
				x++;
			}
			// stateCount holds a white run, a black run and a white run; a black pixel that ends
			// the trailing white run tests the ratio at x, then the window slides so the old
			// trailing white run becomes the leading one.
			int currentState = 0;
			while (x < endX) {
				if (image.get(x, y)) {
					if (currentState == 1) {
						stateCount[1] = stateCount[1] + 1;
					} else if (currentState == 2) {
						if (alignmentFinder.checkRatio(stateCount)) {
							AlignmentPattern confirmCenter = alignmentFinder.confirmCenter(y, x, stateCount);
							if (confirmCenter != null) {
								return confirmCenter;
							}
						}
						stateCount[0] = stateCount[2];
						stateCount[1] = 1;
						stateCount[2] = 0;
						currentState = 1;
					} else {
						currentState++;
						stateCount[currentState] = stateCount[currentState] + 1;
					}
				} else {
					if (currentState == 1) {
						currentState++;
					}
					stateCount[currentState] = stateCount[currentState] + 1;
				}
				x++;
			}
			// A pattern touching the window's right edge is tested here, with endX as its end
			// column.
			if (alignmentFinder.checkRatio(stateCount)) {
				AlignmentPattern confirmCenter2 = alignmentFinder.confirmCenter(y, endX, stateCount);
				if (confirmCenter2 != null) {
					return confirmCenter2;
				}
			}
		}
		// If no center was confirmed, the first candidate the finder gathered is returned; when
		// there are none, the search fails.
		ArrayList candidates = alignmentFinder.candidates;
		if (candidates.isEmpty()) {
			throw NotFoundException.getNotFoundInstance();
		}
		return (AlignmentPattern) candidates.get(0);
	}

	/**
	 * Reloads presets from the store into the view and adapter, then removes and forgets the
	 * detail view.
	 */
	public void clearPresetList() {
		IptcPresetView iptcPresetView = (IptcPresetView) this.target;
		iptcPresetView.presetStore.getClass();
		ArrayList loadIptcPresets = IptcPresetStore.loadIptcPresets();
		iptcPresetView.presets = loadIptcPresets;
		MultiModeListAdapter multiModeListAdapter = iptcPresetView.adapter;
		if (multiModeListAdapter != null) {
			// calculateDiff runs at once while adapter.items still holds the old list; the items
			// are replaced before dispatch, so the notified positions match the new list.
			DiffUtil.DiffResult schedule = DiffUtil.calculateDiff(new PresetDiffCallback(multiModeListAdapter, loadIptcPresets, 0));
			multiModeListAdapter.items = new ArrayList<>(loadIptcPresets);
			schedule.dispatchUpdatesTo(multiModeListAdapter);
			((IptcPresetView) multiModeListAdapter.owner).adapter.notifyDataSetChanged();
		}
		((ViewGroup) iptcPresetView.findViewById(R.id.iptc_preset_list_view)).removeView(iptcPresetView.detailView);
		iptcPresetView.detailView = null;
	}

	/**
	 * When cancelled is true, the list is not reloaded but the editor is still removed; otherwise
	 * templates are reloaded, diffed into the adapter as in clearPresetList, and their count is
	 * passed to AnalyticsTracker.
	 */
	public void refreshCaptionTemplates(boolean cancelled) {
		SelviVelListView selviVelListView = (SelviVelListView) this.target;
		if (!cancelled) {
			ArrayList loadTemplates = selviVelListView.templateStore.loadCaptionTemplates();
			selviVelListView.templates = loadTemplates;
			MultiModeListAdapter multiModeListAdapter = selviVelListView.adapter;
			if (multiModeListAdapter != null) {
				DiffUtil.DiffResult schedule = DiffUtil.calculateDiff(new PresetDiffCallback(multiModeListAdapter, loadTemplates, 1));
				multiModeListAdapter.items = new ArrayList<>(loadTemplates);
				schedule.dispatchUpdatesTo(multiModeListAdapter);
				((SelviVelListView) multiModeListAdapter.owner).adapter.notifyDataSetChanged();
			}
			AnalyticsTracker.INSTANCE.logQrRead(selviVelListView.templates.size());
		}
		((ViewGroup) selviVelListView.findViewById(R.id.caption_template_list_view)).removeView(selviVelListView.editor);
		selviVelListView.editor = null;
	}

	/**
	 * Walks a Bresenham line from the start and counts black, white and black runs, returning the
	 * distance from the start to the first white pixel after the second black run. For example, on
	 * a horizontal line from x 0 to 10 with black at 0–2, white at 3–4, black at 5–7 and white at
	 * 8, the result is 8.
	 */
	public float computeLineScore(int fromX, int fromY, int toX, int toY) {
		boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
		int startX;
		int startY;
		int endX;
		int endY;
		// For steep lines walk along y and swap the axes back when sampling
		if (steep) {
			startX = fromY;
			startY = fromX;
			endX = toY;
			endY = toX;
		} else {
			startX = fromX;
			startY = fromY;
			endX = toX;
			endY = toY;
		}
		int dx = Math.abs(endX - startX);
		int dy = Math.abs(endY - startY);
		int error = -dx / 2;
		int xStep = startX < endX ? 1 : -1;
		int yStep = startY < endY ? 1 : -1;
		int xLimit = endX + xStep;
		int y = startY;
		int state = 0;
		for (int x = startX; x != xLimit; x += xStep) {
			int realX = steep ? y : x;
			int realY = steep ? x : y;
			// In state 0 a white pixel advances the state, in state 1 a black pixel does, and in
			// state 2 a white pixel ends the walk.
			if ((state == 1) == ((BitMatrix) this.target).get(realX, realY)) {
				if (state == 2) {
					return MathUtils.distance(x, y, startX, startY);
				}
				state++;
			}
			// error starts at −dx/2 and grows by dy at each step; y moves one step each time error
			// turns positive.
			error += dy;
			if (error > 0) {
				if (y == endY) {
					break;
				}
				y += yStep;
				error -= dx;
			}
		}
		// A line that ends in the last black run returns the distance to one step past its end,
		// not NaN.
		if (state == 2) {
			return MathUtils.distance(xLimit, endY, startX, startY);
		}
		return Float.NaN;
	}

	/**
	 * Sums the run measured toward (toX, toY) and the run measured in the mirrored direction,
	 * minus 1 because both walks start at the same pixel.
	 */
	public float computeCrossScore(int fromX, int fromY, int toX, int toY) {
		BitMatrix bitMatrix = (BitMatrix) this.target;
		float lineScore = computeLineScore(fromX, fromY, toX, toY);
		int otherToX = fromX - (toX - fromX);
		int otherToY = 0;
		float scale;
		// The mirrored end is clipped to the image, and its offset is scaled to match; for fromX
		// 10 and toX 30, the mirrored end −10 becomes 0 with scale 0.5, so fromY 10 and toY 20
		// give a candidate Y of 5.
		if (otherToX < 0) {
			scale = fromX / ((float) (fromX - otherToX));
			otherToX = 0;
		} else {
			int width = bitMatrix.getWidth();
			if (otherToX >= width) {
				scale = ((float) ((width - 1) - fromX)) / ((float) (otherToX - fromX));
				otherToX = width - 1;
			} else {
				scale = 1.0f;
			}
		}
		float fromYFloat = fromY;
		int candidateY = (int) (fromYFloat - (toY - fromY) * scale);
		float scaleY;
		// When Y is clipped at 0, otherToY keeps its initial value of 0, and scaleY shortens the X
		// offset instead.
		if (candidateY < 0) {
			scaleY = fromYFloat / (fromY - candidateY);
		} else {
			int height = bitMatrix.getHeight();
			if (candidateY >= height) {
				scaleY = ((float) ((height - 1) - fromY)) / ((float) (candidateY - fromY));
				otherToY = height - 1;
			} else {
				otherToY = candidateY;
				scaleY = 1.0f;
			}
		}
		return (lineScore + computeLineScore(fromX, fromY, (int) ((otherToX - fromX) * scaleY + fromX), otherToY)) - 1.0f;
	}

	@Override
	public boolean onResult(DialogResult dialogResult) {
		SelviVelEditView selviVelEditView = ((SaveCancelClickListener) this.target).editView;
		if (dialogResult == DialogResult.OK) {
			ParentPanel onDismissListener = selviVelEditView.onDismissListener;
			if (onDismissListener == null) {
				((ViewGroup) selviVelEditView.getParent()).removeView(selviVelEditView);
			} else {
				// Passing true means the listener skips reloading and only removes its editor.
				onDismissListener.refreshCaptionTemplates(true);
			}
			selviVelEditView.context = null;
		}
		selviVelEditView.isBusy = false;
		return false;
	}

	@Override
	public void onShown() {
	}

	@Override
	public void onActivityResult(Object obj) {
		ActivityResult resultData = (ActivityResult) obj;
		RedirectActivity redirectActivity = (RedirectActivity) this.target;
		// A result code of 0 sends the redirect broadcast and then registers an ActionReceiver for
		// the destroy action.
		if (resultData.getResultCode() == 0) {
			int resultNone = RedirectActivity.RESULT_NONE;
			Intent intent = new Intent("RedirectActivity.action_redirect");
			LocalBroadcastManager.getInstance(redirectActivity).sendBroadcast(intent);
			redirectActivity.redirectReceiver = new ActionReceiver(1, (Object) this);
			LocalBroadcastManager.getInstance(redirectActivity).registerReceiver(redirectActivity.redirectReceiver, new IntentFilter("RedirectActivity.action_destroy"));
		}
	}

	/**
	 * Leaves target null.
	 */
	public ParentPanel(int mode, boolean unused) {
		this.mode = mode;
	}

	public ParentPanel(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	/**
	 * Mode 17 leaves target null, and every other mode starts target as an empty HashSet.
	 */
	public ParentPanel(int mode) {
		this.mode = mode;
		switch (mode) {
			case 17:
				this.target = null;
				return;
			default:
				this.target = new HashSet();
				return;
		}
	}

}
