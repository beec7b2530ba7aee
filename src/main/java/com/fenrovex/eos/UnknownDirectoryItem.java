/*
 * Directory entry for a non-folder object named only by its format, built by create with fixed
 * preview and data handles, with synchronized accessors for its read position, buffer size,
 * channel count and dirty flag.
 */
package com.fenrovex.eos;

import java.util.concurrent.atomic.AtomicLong;

public final class UnknownDirectoryItem extends EosItem {

    public int channelCount = 8;
    public int bufferSize = 32 * 1024;
    /**
     * An AtomicLong, yet its getter and setter also lock the item.
     */
    public final AtomicLong position = new AtomicLong(0);
    public int flags = 0;
    public String path = null;
    public Boolean dirty = Boolean.FALSE;
    public int refCount = 0;

    public UnknownDirectoryItem(final SDK.DirectoryItemInfo info) {
        super(info);
    }

    /**
     * The file name is "Unknown." plus the format's name, and the object and group ids are both
     * the handle. flags is written under the item's lock, matching the synchronized accessors.
     */
    public static UnknownDirectoryItem create(int handle, int format, int flags) {
        SDK.DirectoryItemInfo info = new SDK.DirectoryItemInfo();
        info.mFileName = "Unknown.".concat(CameraUtils.getFormatName(format));
        info.mFormat = CameraUtils.getFormatCode(format);
        info.mObjectID = handle;
        info.mGroupID = handle;
        info.mIsFolder = false;
        final UnknownDirectoryItem item = new UnknownDirectoryItem(info);
        item.itemType = 65537;
        item.setBufferSize(format);
        // This value matches the constant that getPreviewHandle returns.
        item.setPreviewHandle(-1879048192L);
        item.setDataHandle(-1L);
        item.setLocked(0);
        synchronized (item) {
            item.flags = flags;
        }
        return item;
    }

    @Override
    public final long getInfoHandle() {
        // Fixed at 0 regardless of the info the item was built from.
        return 0L;
    }

    public final synchronized long getPosition() {
        return position.longValue();
    }

    public final synchronized int getBufferSize() {
        return bufferSize;
    }

    public final synchronized void setPosition(long position) {
        this.position.set(position);
    }

    public final synchronized void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public final synchronized void setChannel(int channelCount) {
        this.channelCount = channelCount;
    }

    public final synchronized void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public final boolean isOtherCameraAlias() {
        return false;
    }

    @Override
    public final long getPreviewHandle() {
        return -1879048192L;
    }

}
