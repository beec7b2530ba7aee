/*
 * Wraps an SDK volume reference together with the storage kind, label and access level read from
 * SDK.VolumeInfo. The constructor retains the reference, and finalize releases it once and zeroes
 * handle so that a second release is skipped. Until setVolumeInfo runs, the defaults apply: SD
 * storage, access 4, not accessible and no label.
 */
package com.fenrovex.eos;

public final class VolumeHandle {
  public long handle;
  public final int index;
  public String label;
  public StorageType storage;
  public int access;
  public boolean accessible;
  public boolean ready;

  public VolumeHandle(int id, long volume) {
    handle = volume;
    // Retained here and released in finalize.
    SDK.EdsRetain(volume);
    storage = StorageType.EOS_STORAGE_SD;
    access = 4;
    accessible = false;
    ready = false;
    index = id;
    label = null;
  }

  public final synchronized boolean isReady() {
    return ready;
  }

  public final void setVolumeInfo(SDK.VolumeInfo volumeInformation) {
    // Labels are compared exactly and case-sensitively; any other label, including plain "SD",
    // falls back to EOS_STORAGE_SD.
    if (volumeInformation.mVolumeLabel.equals("CF")) {
      storage = StorageType.EOS_STORAGE_CF;
    } else if (volumeInformation.mVolumeLabel.equals("CF1")) {
      storage = StorageType.EOS_STORAGE_CF1;
    } else if (volumeInformation.mVolumeLabel.equals("CF2")) {
      storage = StorageType.EOS_STORAGE_CF2;
    } else if (volumeInformation.mVolumeLabel.equals("HDD")) {
      storage = StorageType.EOS_STORAGE_HDD;
    } else if (volumeInformation.mVolumeLabel.equals("CFast")) {
      storage = StorageType.EOS_STORAGE_CFast;
    } else if (volumeInformation.mVolumeLabel.equals("Built-in Memory")) {
      storage = StorageType.EOS_STORAGE_InnerMem;
    } else if (volumeInformation.mVolumeLabel.equals("CFe")) {
      storage = StorageType.EOS_STORAGE_CFe;
    } else if (volumeInformation.mVolumeLabel.equals("CFe1")) {
      storage = StorageType.EOS_STORAGE_CFe1;
    } else if (volumeInformation.mVolumeLabel.equals("CFe2")) {
      storage = StorageType.EOS_STORAGE_CFe2;
    } else if (volumeInformation.mVolumeLabel.equals("SD1")) {
      storage = StorageType.EOS_STORAGE_SD1;
    } else if (volumeInformation.mVolumeLabel.equals("SD2")) {
      storage = StorageType.EOS_STORAGE_SD2;
    } else {
      storage = StorageType.EOS_STORAGE_SD;
    }
    // SDK access values 0, 1 and 2 become 1, 2 and 3; any other value becomes 4.
    if (volumeInformation.mAccess == 0) {
      access = 1;
    } else if (volumeInformation.mAccess == 1) {
      access = 2;
    } else if (volumeInformation.mAccess == 2) {
      access = 3;
    } else {
      access = 4;
    }
    // accessible is false only for access 4; for example, mAccess 1 gives access 2 and accessible
    // true.
    accessible = (access != 4);
    label = new String(volumeInformation.mVolumeLabel);
  }

  @Override
  public final void finalize() throws Throwable {
    try {
      // Zeroing handle after the release keeps a repeated finalize from releasing it twice.
      if (handle != 0) {
        SDK.EdsRelease(handle);
        handle = 0;
      }
    } finally {
      super.finalize();
    }
  }
}
