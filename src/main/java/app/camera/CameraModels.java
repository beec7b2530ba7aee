/*
 * Answers questions about the camera in EOSCore.sharedInstance.connectedCamera: which storage
 * volumes it exposes, and whether its model code and connection mode fall into various capability
 * sets. Each query about that camera first checks that it exists and has an open session, and
 * returns false or an empty list otherwise, so callers need no null check. A static table of model
 * codes and names, filled by registerModels, lets getModelNamesFor turn a layout group into the
 * names of matching models after translating internal codes through EOSCamera.getUsbProductId.
 */
package app.camera;

import com.fenrovex.eos.EOSCamera;
import com.fenrovex.eos.EOSCore;
import com.fenrovex.eos.StorageType;
import com.fenrovex.eos.VolumeHandle;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CameraModels {
	/**
	 * Four pairs of storage types, each pair holding two slot types side by side.
	 */
	public static final StorageType[][] storageSlotPairs;
	/**
	 * Holds the last two pairs of storageSlotPairs in reverse order.
	 */
	public static final StorageType[][] storageSlotPairsAlt;
	/**
	 * Parallel with modelCodes: the name at index i belongs to the code at index i, and
	 * registerModel appends to both so they stay aligned.
	 */
	public static final ArrayList<String> modelNames = new ArrayList<>();
	public static final ArrayList<Integer> modelCodes = new ArrayList<>();

	static {
		storageSlotPairs = new StorageType[][]{
			{StorageType.EOS_STORAGE_CF, StorageType.EOS_STORAGE_CFast},
			{StorageType.EOS_STORAGE_CFe1, StorageType.EOS_STORAGE_CFe2},
			{StorageType.EOS_STORAGE_CFe, StorageType.EOS_STORAGE_SD},
			{StorageType.EOS_STORAGE_SD1, StorageType.EOS_STORAGE_SD2}
		};
		storageSlotPairsAlt = new StorageType[][]{
			{StorageType.EOS_STORAGE_SD1, StorageType.EOS_STORAGE_SD2},
			{StorageType.EOS_STORAGE_CFe, StorageType.EOS_STORAGE_SD}
		};
	}

	public static final EOSCamera nsCam = new EOSCamera(null);

	public static void registerModel(int modelCode, String name) {
		modelCodes.add(modelCode);
		modelNames.add(name);
	}

	/**
	 * Returns the camera's volumes rather than cameras, ordered by ascending VolumeHandle.index;
	 * for example, indices 2 and 1 give volume 1 first, then volume 0.
	 */
	public static ArrayList getConnectedCameras() {
		ArrayList arrayList = new ArrayList();
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		if (camera == null || !camera.sessionOpen) {
			return arrayList;
		}
		if (camera.volumes.size() == 1) {
			arrayList.add((VolumeHandle) camera.volumes.get(0));
			return arrayList;
		}
		// Three or more volumes give an empty list, the same as no volumes.
		if (camera.volumes.size() != 2) {
			return arrayList;
		}
		int i = ((VolumeHandle) camera.volumes.get(0)).index;
		int i2 = ((VolumeHandle) camera.volumes.get(1)).index;
		// Equal indices take the else branch, so volume 1 comes before volume 0.
		if (i < i2) {
			arrayList.add((VolumeHandle) camera.volumes.get(0));
			arrayList.add((VolumeHandle) camera.volumes.get(1));
		} else {
			arrayList.add((VolumeHandle) camera.volumes.get(1));
			arrayList.add((VolumeHandle) camera.volumes.get(0));
		}
		return arrayList;
	}

	/**
	 * The same two codes are the ones whose answer in isModelGroupB, isStillCapable and
	 * isMovieCapable depends on the connection mode.
	 */
	public static boolean isModelGroupA() {
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		if (camera == null || !camera.sessionOpen) {
			return false;
		}
		int i = camera.modelCode;
		return i == 1073742360 || i == 1073742375;
	}

	public static boolean isModelGroupB() {
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		if (camera == null || !camera.sessionOpen) {
			return false;
		}
		switch (camera.modelCode) {
			case 1073742356:
			case 1073742372:
			case 1073742374:
				return true;
			case 1073742360:
			case 1073742375:
				// Mode 5 is the value isMovieMode tests, so these two codes count only while that
				// mode is active.
				return camera.getConnectionMode() == 5;
			default:
				return false;
		}
	}

	public static boolean isStillCapable() {
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		if (camera == null || !camera.sessionOpen) {
			return false;
		}
		switch (camera.modelCode) {
			case -2147482840:
				// This one code also needs EOSCore.isVersionAtLeast to accept camera.volumeName
				// against "1.1.0".
				return EOSCore.isVersionAtLeast(camera.volumeName, "1.1.0");
			case -2147482807:
			case -2147482591:
			case -2147482588:
			case -2147482584:
			case -2147482544:
			case -2147482541:
			case -2147482495:
			case -2147482475:
			case -2147482474:
			case -2147482345:
			case -2147482344:
				return true;
			case 1073742360:
			case 1073742375:
				// These two codes count here only in connection mode 2, whereas isMovieCapable and
				// isModelGroupB want mode 5 for them.
				return camera.getConnectionMode() == 2;
			default:
				return false;
		}
	}

	public static boolean isMovieCapable() {
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		if (camera == null || !camera.sessionOpen) {
			return false;
		}
		// The accepted codes are those of isModelGroupB plus four codes also listed in
		// isStillCapable.
		switch (camera.modelCode) {
			case -2147482475:
			case -2147482474:
			case -2147482345:
			case -2147482344:
			case 1073742356:
			case 1073742372:
			case 1073742374:
				return true;
			case 1073742360:
			case 1073742375:
				return camera.getConnectionMode() == 5;
			default:
				return false;
		}
	}

	public static boolean isReady() {
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		if (camera == null || !camera.sessionOpen) {
			return false;
		}
		// Once a session is open, the result comes straight from the camera's isStateUnsupported.
		return camera.isStateUnsupported();
	}

	public static boolean isMovieMode() {
		EOSCamera camera = EOSCore.sharedInstance.connectedCamera;
		// Unlike the capability checks, this ignores the model code and looks only at connection
		// mode 5.
		return camera != null && camera.sessionOpen && camera.getConnectionMode() == 5;
	}

	/**
	 * Appends fifteen code and name pairs in a fixed order; getModelNamesFor returns names in this
	 * same order.
	 */
	public static void registerModels() {
		registerModel(12946, "EOS-1D X Mark II");
		registerModel(13032, "EOS-1D X Mark III");
		registerModel(13045, "EOS R6");
		registerModel(13044, "EOS R5");
		registerModel(13052, "EOS R3");
		registerModel(13054, "XF605");
		registerModel(13059, "EOS R5 C");
		registerModel(13067, "EOS R6 Mark II");
		registerModel(13076, "EOS R5 Mark II");
		registerModel(13079, "EOS C400");
		registerModel(13075, "EOS R1");
		registerModel(13081, "EOS C80");
		registerModel(13095, "EOS C50");
		registerModel(13091, "EOS R6 Mark III");
		registerModel(13092, "EOS R6 V");
	}

	/**
	 * Picks a list of internal model codes by the group from LayoutModes.ordinalOf, maps each to a USB product
	 * id and returns the registered names whose code matches, in registration order.
	 */
	public static ArrayList getModelNamesFor(int i) {
		ArrayList arrayList;
		// Each group value selects one fixed list of internal model codes below.
		int group = app.util.LayoutModes.ordinalOf(i);
		if (group == 0) {
			arrayList = new ArrayList();
			arrayList.add(-2147482840);
			arrayList.add(-2147482584);
			arrayList.add(-2147482541);
			arrayList.add(-2147482591);
			arrayList.add(-2147482544);
			arrayList.add(-2147482495);
			arrayList.add(1073742360);
			arrayList.add(-2147482474);
			arrayList.add(-2147482475);
			arrayList.add(1073742375);
			arrayList.add(-2147482344);
			arrayList.add(-2147482345);
		} else if (group == 1) {
			arrayList = new ArrayList();
			arrayList.add(1073742356);
			arrayList.add(1073742360);
			arrayList.add(-2147482474);
			arrayList.add(1073742372);
			arrayList.add(-2147482475);
			arrayList.add(1073742374);
			arrayList.add(1073742375);
			arrayList.add(-2147482344);
			arrayList.add(-2147482345);
		} else if (group == 2) {
			arrayList = new ArrayList();
			arrayList.add(-2147482840);
			arrayList.add(-2147482584);
			arrayList.add(-2147482541);
			arrayList.add(-2147482591);
			arrayList.add(-2147482544);
			arrayList.add(-2147482495);
			arrayList.add(-2147482475);
			arrayList.add(-2147482474);
			arrayList.add(-2147482344);
			arrayList.add(-2147482345);
		} else if (group == 3) {
			arrayList = new ArrayList();
			arrayList.add(-2147482475);
			arrayList.add(-2147482474);
			arrayList.add(1073742375);
			arrayList.add(-2147482344);
			arrayList.add(-2147482345);
		} else {
			if (group != 4) {
				arrayList = null;
			} else {
				arrayList = new ArrayList();
				arrayList.add(-2147482345);
			}
		}

		ArrayList arrayList2 = new ArrayList(arrayList.size());
		ArrayList arrayList3 = new ArrayList();
		// This fresh EOSCamera, built with a null argument, is used only to call getUsbProductId.
		EOSCamera eOSCamera = new EOSCamera(null);
		// Translate the internal model codes into the codes used by the registered model table
		Iterator it = arrayList.iterator();
		while (it.hasNext()) {
			arrayList2.add(Integer.valueOf(eOSCamera.getUsbProductId(((Integer) it.next()).intValue())));
		}
		// Fills the table on first use; registerModels fills both lists, so the second check finds
		// them non-empty after the first.
		if (modelNames.isEmpty()) {
			registerModels();
		}
		if (modelCodes.isEmpty()) {
			registerModels();
		}
		// Walking modelCodes instead of the translated list makes the result follow registration
		// order and adds each registered entry at most once, even when two internal codes
		// translate to the same value; for example, a translated value of 13045 adds the name
		// registered with 13045.
		for (int i2 = 0; i2 < modelCodes.size(); i2++) {
			if (arrayList2.contains(modelCodes.get(i2))) {
				arrayList3.add((String) modelNames.get(i2));
			}
		}
		return arrayList3;
	}
}
