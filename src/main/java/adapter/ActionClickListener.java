package adapter;

import android.util.Range;

import app.database.AccountManager;

import coordination.CoordinatorHandle;

import device.AdapterInfo;
import device.CameraHandle;
import device.CameraSettings;
import device.CameraUnit;
import device.ConfigFactory;

import effects.IptcEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import session.LayoutSettings;

/**
 * The use cases bound to one camera (CameraX's CameraUseCaseAdapter), as the merged code that
 * checks a use-case group uses it. The phone camera stand-in has no stream limits, so every set
 * of use cases fits and no feature needs a changed configuration.
 */
public final class ActionClickListener {
    public final Object lock = new Object();
    public final CameraUnit camera;
    public final CameraUnit secondaryCamera;
    public final CameraSettings cameraConfig;
    public final List attachedUseCases = new ArrayList();
    public List effects;
    public Range frameRateRange;

    public ActionClickListener(CameraHandle camera, CameraHandle secondaryCamera, AdapterInfo adapterInfo,
            AdapterInfo secondaryAdapterInfo, LayoutSettings layoutSettings, LayoutSettings secondaryLayoutSettings,
            CoordinatorHandle coordinator, AccountManager surfaceManager, ConfigFactory configFactory) {
        this.camera = camera instanceof CameraUnit ? (CameraUnit) camera : config -> { };
        this.secondaryCamera = secondaryCamera instanceof CameraUnit ? (CameraUnit) secondaryCamera : null;
        this.cameraConfig = adapterInfo.config instanceof CameraSettings ? (CameraSettings) adapterInfo.config : null;
    }

    /** The configurations changed for the features asked: none, so there is nothing to restore. */
    public static HashMap applyConfigs(Set useCases, IptcEntry features) {
        return new HashMap();
    }

    public static void restoreConfigs(HashMap appliedConfigs) {
        appliedConfigs.clear();
    }

    /** Every use case fits; each gets no special stream spec. */
    public SimulationResult simulateAddUseCases(Set useCases, boolean withSecondaryCamera) {
        LinkedHashMap specs = new LinkedHashMap();
        for (Object useCase : useCases) {
            specs.put(useCase, null);
        }
        return new SimulationResult(specs);
    }
}
