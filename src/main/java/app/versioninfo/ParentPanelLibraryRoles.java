package app.versioninfo;

import android.content.Context;
import android.media.Image;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.camera.core.internal.CameraUseCaseAdapter;
import androidx.camera.lifecycle.e_2;
import androidx.fragment.app.t0_2;
import androidx.fragment.app.v_2;
import app.analytics.AnalyticsComponent;
import app.analytics.CellInfo;
import app.analytics.CellState;
import app.analytics.ColorRule;
import app.analytics.EventCounter;
import app.analytics.EventLog;
import app.analytics.EventReporter;
import app.analytics.MessageId;
import app.analytics.RatingGroup;
import app.analytics.ScreenEventLogger;
import app.analytics.SectionCell;
import app.callback.Callbacks;
import app.camera.DialogResultListener;
import app.camera.impl.CameraEventListener2;
import app.camera.impl.DateFilter;
import app.camera.impl.ImportFileMode;
import app.camera.preview.PreviewTask;
import app.capture.DownloadOverwriteOption;
import app.capture.HeaderActionCallback;
import app.capture.ImageCache;
import app.capture.ProgressTracker;
import app.capture.TransferPriority;
import app.capture.ViewMode1;
import app.capture.ViewMode2;
import app.collections.MapUtils;
import app.combine.CombineFailure;
import app.combine.CombineResult;
import app.combine.CombineSuccess;
import app.combine.ImportStateRunnable;
import app.concurrent.CompletionCallback;
import app.lang.ParamChecks;
import app.modes.ModeChecks;
import app.plane.PlaneSource;
import app.provider.CameraProvider;
import app.provider.ProviderFactory;
import app.provider.impl.ProviderImpl;
import app.result.ResultCallback;
import app.session.SessionType;
import app.session.UseCaseSet;
import app.task.AsyncTaskBase;
import app.usecase.MetadataCallbacks;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import kotlin.NoWhenBranchMatchedException;

/**
 * The library roles that R8 merged into ParentPanel and that no app code builds: CameraX's use-case
 * checks and combinations, image planes (PlaneSource) and future callbacks (onFailure, onSuccess),
 * the Firebase component provider factory, the measurement consent settings (mode 25, fromString,
 * putStatusFromCode, setConsent, toString) and event counters (logEvent, onLogEvent), and a fragment
 * special-effects cancel. They read library internals that are not part of this project, so they
 * are kept apart here, word for word, and stay out of the build (README).
 */
final class ParentPanelLibraryRoles implements PlaneSource, DateFilter, ProviderFactory, DialogResultListener, ProgressTracker, CompletionCallback, DialogCallback, ResultCallback, SectionCell {
	public final int mode;
	public Object target;

	public ParentPanelLibraryRoles(int mode) {
		this.mode = mode;
		switch (mode) {
			case 25:
				this.target = new EnumMap(CellInfo.class);
				return;
		}
	}

	/**
	 * Mode ordinals 0 to 2 need a preview or video use case, and ordinal 3 needs image capture.
	 * The returned runnable names what is missing, or null when the requirement is met. Other
	 * ordinals throw.
	 */
	public static ImportStateRunnable checkUseCases(MetadataCallbacks metadataCallbacks, List<? extends ViewMode2> list) {
		String message;
		boolean hasImageCaptureUseCase = false;
		if (list == null || !list.isEmpty()) {
			for (ViewMode2 useCase : list) {
				if (useCase instanceof TransferPriority) {
					hasImageCaptureUseCase = true;
					break;
				}
			}
		}
		boolean hasPreviewOrVideoUseCase = false;
		if (list == null || !list.isEmpty()) {
			for (ViewMode2 useCase : list) {
				if ((useCase instanceof ViewMode1) || ModeChecks.isSupported(useCase)) {
					hasPreviewOrVideoUseCase = true;
					break;
				}
			}
		}
		int ordinal = metadataCallbacks.getMode().ordinal();
		if (ordinal == 0 || ordinal == 1 || ordinal == 2) {
			StringBuilder builder = new StringBuilder();
			builder.append(SessionType.PREVIEW);
			builder.append(" or ");
			builder.append(SessionType.VIDEO_CAPTURE);
			message = builder.toString();
			if (hasPreviewOrVideoUseCase) {
				message = null;
			}
		} else if (ordinal == 3) {
			message = SessionType.IMAGE_CAPTURE.toString();
			if (hasImageCaptureUseCase) {
				message = null;
			}
		} else {
			throw new NoWhenBranchMatchedException();
		}
		if (message != null) {
			return new ImportStateRunnable(message, metadataCallbacks);
		}
		return null;
	}

	public static app.versioninfo.ParentPanel fromString(String str) {
		// Only a single-character string is mapped. An empty or null string becomes UNINITIALIZED.
		CellState state = !TextUtils.isEmpty(str) && str.length() <= 1 ? ColorRule.fromChar(str.charAt(0)) : CellState.UNINITIALIZED;
		return new app.versioninfo.ParentPanel(26, state);
	}

	@Override
	public CameraProvider createProvider(e_2 configuration) {
		return new ProviderImpl((Context) configuration.r, ((Callbacks) configuration.Y).delegate, ((IptcPresetStore) this.target).createProvider(configuration));
	}

	/**
	 * Depth-first search over arrayList. Each entry is first tried included and then excluded, and
	 * the first success wins. Earlier entries are therefore kept in preference. For n entries
	 * there are up to 2^n attempts, for example 8 for three.
	 */
	public CombineResult tryUseCaseCombinations(HeaderActionCallback shallowCopy, ArrayList arrayList, int index, List list) {
		CombineResult tryUseCaseCombinations;
		if (index >= arrayList.size()) {
			Set useCaseSet = (Set) shallowCopy.useCaseSet;
			ParamChecks.checkNotNullParameter(useCaseSet, "<this>");
			ParamChecks.checkNotNullParameter(list, "elements");
			int size = list.size();
			// The base use cases come first, and duplicates with the chosen list collapse.
			LinkedHashSet linkedHashSet = new LinkedHashSet(MapUtils.mapCapacity(useCaseSet.size() + size));
			linkedHashSet.addAll(useCaseSet);
			linkedHashSet.addAll(list);
			linkedHashSet.toString();
			Objects.toString(shallowCopy.config);
			CameraEventListener2 cameraEventListener2 = (CameraEventListener2) this.target;
			UseCaseSet useCaseSet2 = new UseCaseSet(linkedHashSet);
			Iterator it = linkedHashSet.iterator();
			while (it.hasNext()) {
				((MetadataCallbacks) it.next()).getClass();
			}
			try {
				AsyncTaskBase.addUseCases(cameraEventListener2, shallowCopy, useCaseSet2);
			} catch (IllegalArgumentException | CameraUseCaseAdapter.CameraException unused) {
				return CombineFailure.FAILURE;
			}
			tryUseCaseCombinations = new CombineSuccess(new UseCaseSet(linkedHashSet));
		} else {
			int nextIndex = index + 1;
			Object obj = arrayList.get(index);
			ParamChecks.checkNotNullParameter(list, "<this>");
			ArrayList arrayList2 = new ArrayList(list.size() + 1);
			arrayList2.addAll(list);
			arrayList2.add(obj);
			CombineResult tryUseCaseCombinations2 = tryUseCaseCombinations(shallowCopy, arrayList, nextIndex, arrayList2);
			// The branch without the entry runs only when including it failed.
			tryUseCaseCombinations = tryUseCaseCombinations2 instanceof CombineSuccess ? tryUseCaseCombinations2 : tryUseCaseCombinations(shallowCopy, arrayList, nextIndex, list);
		}
		return tryUseCaseCombinations;
	}

	public void refresh() {
		((v_2) this.target).e0.J();
	}

	/**
	 * Level 1 logs errors, and 2 logs start, stop or auto events. Level 4 uses eventLogger, and 5
	 * logs rate, share or file events. Every other level, including 3, goes to defaultEvents.
	 */
	public void logEvent(int level, String str, List<? extends Object> list, boolean isStart, boolean isAuto) {
		EventCounter eventCounter;
		AnalyticsComponent eventReporter = (EventReporter) this.target;
		EventLog eventLog = ((RatingGroup) eventReporter.app).eventLog;
		RatingGroup.checkInitialized(eventLog);
		switch (level - 1) {
			case 0:
				eventCounter = eventLog.errorEvents;
				break;
			case 1:
				if (isStart) {
					eventCounter = eventLog.startEvents;
				} else if (!isAuto) {
					eventCounter = eventLog.stopEvents;
				} else {
					eventCounter = eventLog.autoEvents;
				}
				break;
			case 3:
				eventCounter = eventLog.eventLogger;
				break;
			case 4:
				if (isStart) {
					eventCounter = eventLog.rateEvents;
				} else if (!isAuto) {
					eventCounter = eventLog.shareEvents;
				} else {
					eventCounter = eventLog.fileEvents;
				}
				break;
			default:
				eventCounter = eventLog.defaultEvents;
				break;
		}
		// One, two or three list items pick the matching overload. An empty list, or one longer
		// than three, logs only the message.
		int size = list.size();
		if (size == 1) {
			eventCounter.logWithValue(list.get(0), str);
		} else if (size == 2) {
			eventCounter.logWithTwo(str, list.get(0), list.get(1));
		} else if (size != 3) {
			eventCounter.log(str);
		} else {
			eventCounter.logWithThree(str, list.get(0), list.get(1), list.get(2));
		}
	}

	/**
	 * Maps -30 to TCF, -20 and 0 to API, -10 to MANIFEST and 30 to INITIALIZATION. Any other code
	 * maps to UNSET. target must be the EnumMap set up for mode 25.
	 */
	public void putStatusFromCode(CellInfo cellInfo, int code) {
		MessageId messageId;
		if (code != -30) {
			if (code != -20) {
				if (code == -10) {
					messageId = MessageId.MANIFEST;
				} else if (code != 0) {
					messageId = code != 30 ? MessageId.UNSET : MessageId.INITIALIZATION;
				} else {
					messageId = MessageId.API;
				}
			} else {
				messageId = MessageId.API;
			}
		} else {
			messageId = MessageId.TCF;
		}
		((EnumMap) this.target).put(cellInfo, messageId);
	}

	public void setConsent(CellInfo cellInfo, MessageId messageId) {
		((EnumMap) this.target).put(cellInfo, messageId);
	}

	/**
	 * Only an empty first argument is accepted. Otherwise this throws IllegalStateException. The
	 * event is logged as "_err" under "auto" with the current time.
	 */
	@Override
	public void onLogEvent(String str, String str2, Bundle bundle) {
		ScreenEventLogger screenEventLogger = (ScreenEventLogger) this.target;
		if (!TextUtils.isEmpty(str)) {
			screenEventLogger.getClass();
			throw new IllegalStateException("Unexpected call on client side");
		}
		((RatingGroup) screenEventLogger.app).clock.getClass();
		screenEventLogger.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
	}

	@Override
	public void onCancel() {
		((t0_2) this.target).a();
	}

	@Override
	public int getRowStride() {
		return ((Image.Plane) this.target).getRowStride();
	}

	@Override
	public int getPixelStride() {
		return ((Image.Plane) this.target).getPixelStride();
	}

	@Override
	public ImportFileMode getFormat() {
		return (ImportFileMode) this.target;
	}

	@Override
	public String toString() {
		// Mode 25 writes "1" followed by one code per CellInfo in enum order. Absent entries are
		// written as the UNSET code.
		switch (this.mode) {
			case 25:
				StringBuilder builder = new StringBuilder("1");
				for (CellInfo cellInfo : CellInfo.values()) {
					MessageId messageId = (MessageId) ((EnumMap) this.target).get(cellInfo);
					if (messageId == null) {
						messageId = MessageId.UNSET;
					}
					builder.append(messageId.code);
				}
				return builder.toString();
			default:
				return super.toString();
		}
	}

	@Override
	public ByteBuffer getBuffer() {
		return ((Image.Plane) this.target).getBuffer();
	}

	/**
	 * Modes 8 and 9 close their target. Anything thrown while closing is rethrown unchanged, even
	 * checked exceptions.
	 */
	@Override
	public void onFailure(Throwable throwable) {
		try {
			switch (this.mode) {
				case 8:
					((ImageCache) this.target).close();
					return;
				case 9:
					((DownloadOverwriteOption) this.target).close();
					return;
				default:
					return;
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void onSuccess(Object obj) {
		// Modes other than 8 and 9 must hold a PreviewTask, which is run on success.
		switch (this.mode) {
			case 8:
				return;
			case 9:
				return;
			default:
				((PreviewTask) this.target).run();
				return;
		}
	}

	/**
	 * The map is copied, so later changes to the caller's map do not reach this instance.
	 */
	// the constructor of the ParentPanel role, moved with it
	static final class ParentPanel {
	public final int mode;
	public Object target;

	public ParentPanel(EnumMap<CellInfo, MessageId> enumMap) {
		this.mode = 25;
		EnumMap<CellInfo, MessageId> enumMap2 = new EnumMap<>(CellInfo.class);
		this.target = enumMap2;
		enumMap2.putAll(enumMap);
	}
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
