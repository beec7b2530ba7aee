/*
 * Polls the camera's shared imageSizes map every 500 ms for the approximate size stored under
 * Key_ApproxSize_ followed by the item's objectId. Once a size is found, it writes that size into
 * the item's position and then removes the map entry. cancel may be called from another thread: it
 * sets the flag under this object's lock, and the loop checks it through isCancelled at the start
 * of each pass, so a cancel takes effect within one sleep interval.
 */
package com.fenrovex.eos;

import java.util.concurrent.atomic.AtomicBoolean;

class IMLObjectPushRequestEstimateTranscodeSizeCommand extends IMLRequestEstimateTranscodeSizeCommand {
    /**
     * Set by cancel and read by isCancelled; nothing in this class clears it again.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);

    public IMLObjectPushRequestEstimateTranscodeSizeCommand(EOSCamera camera, EosItem item) {
        super(camera, item);
    }

    @Override
    public final synchronized boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public final boolean cancel() {
        synchronized (this) {
            cancelled.set(true);
        }
        return true;
    }

    @Override
    public final void execute() {
        EosItem eosItem = item;
        EOSCamera camera = this.camera;

        Long fileSize = null;
        String fileSizeKey = null;
        try {
            // Wait until the camera has reported the approximate size of this object.
            while (true) {
                if (isCancelled()) {
                    // If this call throws, the SdkException handler records its error; either way
                    // fileSize stays null, so the item is not changed and no map entry is removed.
                    SdkException.checkSdkResult(268435974);
                    break;
                }
                fileSizeKey = String.format("Key_ApproxSize_%d", eosItem.objectId);
                fileSize = (Long) ((ImageLinkCamera) camera).imageSizes.get(fileSizeKey);
                boolean isIdle = (fileSize == null);

                if (isIdle) {
                    // An interrupt during this sleep is caught by the generic handler and becomes
                    // ERROR_UNKNOWN.
                    Thread.sleep(500);
                } else {
                    break;
                }
            }
            if (fileSize != null) {
                ((UnknownDirectoryItem) eosItem).setPosition(fileSize);
            }
            // Passing the value as well as the key removes the entry only while the key still maps
            // to this same size.
            if (fileSizeKey != null && fileSize != null) {
                ((ImageLinkCamera) camera).imageSizes.remove(fileSizeKey, fileSize);
            }
        } catch (SdkException e) {
            result = e.error;
            // fileSize is non-null only after a size was found, so this cleanup runs only when a
            // later step, such as the cast on the item, failed.
            if (fileSizeKey != null && fileSize != null) {
                ((ImageLinkCamera) camera).imageSizes.remove(fileSizeKey, fileSize);
            }
        } catch (Exception e) {
            result = CameraResult.ERROR_UNKNOWN;
            if (fileSizeKey != null && fileSize != null) {
                ((ImageLinkCamera) camera).imageSizes.remove(fileSizeKey, fileSize);
            }
        } catch (Throwable th) {
            if (fileSizeKey != null && fileSize != null) {
                ((ImageLinkCamera) camera).imageSizes.remove(fileSizeKey, fileSize);
            }
            // Errors that are not Exceptions get the same cleanup but are rethrown rather than
            // stored in result.
            throw th;
        }
    }
}
