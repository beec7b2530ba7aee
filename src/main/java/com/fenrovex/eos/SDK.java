/*
 * Declares static native entry points into the EDSDKCore library, loaded in the static
 * initializer, together with plain data holder classes that are passed to and returned from those
 * calls. GetDateTime returns a Date and GetDirectoryItemName and getDvNewsMetadataSpecVer return a
 * String; every other native returns an int status. Further results can come back through
 * ObjectContainer arguments that native code fills. The class is abstract and has no instance
 * members, so it is used only through its static methods and nested types.
 */
package com.fenrovex.eos;

import android.graphics.Rect;

import java.io.Serializable;
import java.util.Date;

abstract class SDK {
    /**
     * The Delete and Download natives take a file path string, return an int status, and can hand
     * back extra values through any ObjectContainer arguments.
     */
    public static native int DeleteGpsInfo(String path);

    public static native int DeleteLogFile(String path);

    public static native int DownloadErrorLog(long ref, String path);

    public static native int DownloadImage(long ref, long value, String path, boolean flag, ObjectContainer out1, ObjectContainer out2, Object obj);

    /**
     * Each of the sixteen ObjectContainer arguments is a separate box, read back by position after
     * the call.
     */
    public static native int DownloadLiveViewData(long ref, ObjectContainer out1, ObjectContainer out2, ObjectContainer out3, ObjectContainer out4, ObjectContainer out5, ObjectContainer out6, ObjectContainer out7, ObjectContainer out8, ObjectContainer out9, ObjectContainer out10, ObjectContainer out11, ObjectContainer out12, ObjectContainer out13, ObjectContainer out14, ObjectContainer out15, ObjectContainer out16);

    public static native int DownloadMpfImage(long ref, String path, Object obj);

    public static native int DownloadPreview(long ref, long value, String path, ObjectContainer out1, ObjectContainer out2);

    public static native int DownloadRawDispImage(long ref, long value, String path, ObjectContainer out1, ObjectContainer out2);

    public static native int DownloadResizeImage(long ref, long value, String path, ObjectContainer out, int param);

    public static native int DownloadSubImage(long ref, long value, boolean flag1, boolean flag2, String path, boolean flag3, ObjectContainer out1, ObjectContainer out2, ObjectContainer out3);

    public static native int DownloadTemplateXml(long ref, String path);

    /**
     * values is a plain int array passed by reference, so native code can write into it in place,
     * alongside the six containers.
     */
    public static native int DownloadThumbnailEx(long ref, long value, boolean flag, int[] values, ObjectContainer out1, ObjectContainer out2, ObjectContainer out3, ObjectContainer out4, ObjectContainer out5, ObjectContainer out6);

    public static native int EdsAttachGpsTagInfo(long ref, int param, String text);

    public static native int EdsAttachedCameraUSB(int param, USBDeviceInfo info);

    public static native int EdsCloseSession(long ref);

    public static native int EdsCreateCtgInfoRef(ObjectContainer out);

    public static native int EdsCreateFlashSettingRef(long ref, ObjectContainer out);

    public static native int EdsDetachedCameraUSB();

    public static native int EdsDirectConnectPtpipCamera(String text1, String text2, byte[] data);

    public static native int EdsDownloadCancel(long ref);

    public static native int EdsDownloadCtgInfo(long ref, int param, long value);

    public static native int EdsGetAttribute(long ref, ObjectContainer out);

    public static native int EdsGetBleAddress(long ref, ObjectContainer out);

    public static native int EdsGetCameraList(ObjectContainer out);

    public static native int EdsGetCameraObjectExist(long ref, long value, ObjectContainer out);

    public static native int EdsGetCameraSupport(long ref, int param1, int param2, int param3, ObjectContainer out1, ObjectContainer out2);

    public static native int EdsGetChildAtIndex(long ref, int index, ObjectContainer out);

    public static native int EdsGetChildCount(long ref, ObjectContainer out);

    public static native int EdsGetCtgPropertyData(long ref, long value, int param, ObjectContainer out);

    public static native int EdsGetDeviceModelID(int param, ObjectContainer out);

    public static native int EdsGetDeviceUsbProductID(int param, ObjectContainer out);

    public static native int EdsGetDirectoryItemInfo(long ref, ObjectContainer out);

    public static native int EdsGetDispInfoData(long ref, int param, ObjectContainer out);

    public static native int EdsGetEstimateTranscodeSize(long ref, long value, ObjectContainer out);

    public static native int EdsGetEvent();

    public static native int EdsGetGpsTagObjectList(long ref, Object obj1, Object obj2, Object obj3);

    public static native int EdsGetImportInfo(long ref, ObjectContainer out);

    public static native int EdsGetImportItemRef(long ref, int index, ObjectContainer out);

    public static native int EdsGetObjectID(long ref, ObjectContainer out);

    public static native int EdsGetParent(long ref, ObjectContainer out);

    public static native int EdsGetPropertyData(long ref, int param1, int param2, ObjectContainer out);

    public static native int EdsGetPropertyDesc(long ref, int param, ObjectContainer out1, ObjectContainer out2);

    public static native int EdsGetPropertyDescEx(long ref, int param, ObjectContainer out1, ObjectContainer out2);

    public static native int EdsGetPtpCameraEvent(long ref, int param);

    public static native int EdsGetTranscodeProgress(long ref, ObjectContainer out);

    public static native int EdsGetUPnPCameraList(ObjectContainer out);

    public static native int EdsGetUPnPDeviceInfo(long ref, ObjectContainer out);

    public static native int EdsGetUSBDeviceInfo(long ref, ObjectContainer out);

    public static native int EdsGetVolumeInfo(long ref, ObjectContainer out);

    public static native int EdsInitializeSDK();

    public static native int EdsInterruptPairingCamera();

    public static native int EdsIsSupportCamera(int param, ObjectContainer out);

    public static native int EdsNotifySaveComplete(long ref, int param);

    public static native int EdsNotifySizeOfPartialDataTransfer(long ref, long value1, long value2);

    public static native int EdsOpenSession(long ref);

    public static native int EdsOverWriteContentsXml(long ref, String path);

    public static native int EdsPairingUPnPCamera(long ref, String text, byte[] data);

    public static native int EdsRelease(long ref);

    public static native int EdsRetain(long ref);

    public static native int EdsSendCommand(long ref, int param1, int param2);

    public static native int EdsSendStatusCommand(long ref, int param1, int param2);

    public static native int EdsSendTemplateXml(long ref, String path);

    /**
     * The handler-registration natives share one shape: a ref, an int, two strings and an Object
     * passed through to native code.
     */
    public static native int EdsSetCameraStateEventHandler(long ref, int param, String text1, String text2, Object obj);

    public static native int EdsSetObjectEventHandler(long ref, int param, String text1, String text2, Object obj);

    public static native int EdsSetOption(int param1, int param2, Object obj);

    public static native int EdsSetPropertyData(long ref, int param1, int param2, int param3, Object obj);

    public static native int EdsSetPropertyEventHandler(long ref, int param, String text1, String text2, Object obj);

    public static native int EdsSetPtpCameraRequestEventHandler(Object obj);

    public static native int EdsSetReadDataUSB(int param1, int param2, byte[] data);

    public static native int EdsSetReadDataUSBHandler(String text1, String text2, Object obj);

    public static native int EdsSetUPnPCameraDetectHandler(String text1, String text2, Object obj);

    public static native int EdsSetWriteDataUSBHandler(String text1, String text2, Object obj);

    public static native int EdsStartTranscode(long ref, long value, ObjectContainer out);

    public static native int EdsStartUPnPCameraDetector(String text);

    public static native int EdsStopUPnPCameraDetector();

    public static native int EdsTerminateSDK();

    public static native int EdsWirelessConnectMode(int param);

    /**
     * Returns the Date object itself rather than an int status, so there is no result code to
     * check.
     */
    public static native Date GetDateTime(String text);

    public static native String GetDirectoryItemName(long ref);

    public static native int GetFocusInfo(long ref, ObjectContainer out);

    public static native int GetViewAssistByte(long ref, byte[] data, int param1, int param2, int param3, ObjectContainer out);

    public static native int GetWavInfo(long ref, ObjectContainer out);

    public static native int IMLGetThumbnail(byte[] data, int param1, int param2, ObjectContainer out1, ObjectContainer out2, ObjectContainer out3, ObjectContainer out4);

    public static native int OutputUserLog(String text);

    public static native int OutputUserLogEx(int param, String text1, String text2);

    public static native int SetLogDestination(Object obj);

    public static native String getDvNewsMetadataSpecVer(long ref);

    static {
        // Runs when the class is first initialized, which happens before any of its static natives
        // is invoked, so every native finds the library already loaded. If loading fails, the
        // UnsatisfiedLinkError propagates and the class cannot be initialized, so later uses fail
        // too.
        System.loadLibrary("EDSDKCore");
    }

    /**
     * createTransferItem in IMLStartTranscodeCommand fills the name, format, IDs and folder flag,
     * and leaves mDateTime and mSize at zero.
     */
    public static class DirectoryItemInfo {
        public long mDateTime;
        public String mFileName;
        public int mFormat;
        public int mGroupID;
        public boolean mIsFolder;
        public int mObjectID;
        public long mSize;
    }

    public static class DispInfo {
        public int mKind;
        public int mState;
        public int mType;
        public int mValue;
    }

    public static class GpsInfo {
        public double mGPSAltitude;
        public int mGPSAltitudeRef;
        public String mGPSDateStamp;
        public double mGPSLatitude;
        public String mGPSLatitudeRef;
        public double mGPSLongitude;
        public String mGPSLongitudeRef;
        public String mGPSStatus;
        public String mGPSTimeStamp;

        /**
         * Altitude and its reference start at -1, while latitude and longitude start at 0.0 and
         * every string starts at null, so an altitude left at its starting value differs from a
         * real 0.
         */
        public GpsInfo() {
            this.mGPSStatus = null;
            this.mGPSAltitude = -1.0;
            this.mGPSAltitudeRef = -1;
            this.mGPSLatitude = 0.0;
            this.mGPSLatitudeRef = null;
            this.mGPSLongitude = 0.0;
            this.mGPSLongitudeRef = null;
            this.mGPSDateStamp = null;
            this.mGPSTimeStamp = null;
        }
    }

    public static class GpsTagObject {
        public int mObjectHandle;
        public Date mUTCTime;
    }

    /**
     * Every int starts at 0 and mEffectiveRect at null; mEffectiveRect has package access, unlike
     * the public int fields.
     */
    public static class ImageInfo {
        Rect mEffectiveRect = null;
        public int mNumOfComponents = 0;
        public int mComponentDepth = 0;
        public int mReserved1 = 0;
        public int mReserved2 = 0;
        public int mWidth = 0;
        public int mHeight = 0;
    }

    public static class ImportInfo {
        public int mImportItemNum;
        public int mResizeQuality;
        public int mResizeSize;
        public int mTranscode;
    }

    public static class LogOutput {
        public int mDirection;
        public int mFormat;
        public int mInit;
        public int mLiveView;
        public String mLogFilePath;
    }

    /**
     * A mutable single-slot box passed to the natives; setObject lets one instance be filled again
     * and reused.
     */
    public static class ObjectContainer {
        private Object mObject;

        /**
         * Only Serializable values can be stored through this constructor, while setObject accepts
         * any Object.
         */
        public ObjectContainer(Serializable value) {
            this.mObject = value;
        }

        public ObjectContainer() {
            this.mObject = null;
        }

        /**
         * Unboxes with a cast, so an empty box throws NullPointerException and a non-Integer value
         * throws ClassCastException; check isNull first when the box may still be empty.
         */
        public final int getInt() {
            return ((Integer) this.mObject).intValue();
        }

        /**
         * Unlike getInt this never throws: null or any non-Long value, for example an Integer 5,
         * yields 0.
         */
        public final long getLong() {
            Object object = this.mObject;
            if (object instanceof Long) {
                return ((Long) object).longValue();
            }
            return 0;
        }

        public final Object getObject() {
            return this.mObject;
        }

        /**
         * True whenever the box holds null, whether from the no-argument constructor or from
         * setObject(null).
         */
        public final boolean isNull() {
            return this.mObject == null;
        }

        public final void setObject(Object object) {
            this.mObject = object;
        }
    }

    public static class ObjectUrl {
        public int mSize;
        public String mUrl;
    }

    /**
     * Ratio settings are split into numerator and denominator ints, for example mTvNumerator and
     * mTvDenominator; mGps is typed only as Object.
     */
    public static class ThumbnailImagePropertyEx {
        public int mAEMode;
        public int mAudioChannels;
        public int mAvDenominator;
        public int mAvNumerator;
        public int mBitDepth;
        public int mCanonLogGamma;
        public int mChromaSampling;
        public int mClipMetadataFileType;
        public String mClipMetadataFileVersion;
        public int mExifModelID;
        public int mExpCompDenominator;
        public int mExpCompNumerator;
        public String mFirmwareVersion;
        public Object mGps;
        public int mHdrGammaSetting;
        public int mISO;
        public int mImageHeight;
        public int mImageQuality;
        public int mImageWidth;
        public boolean mIsCutMovie;
        public boolean mIsOtherCamera;
        public boolean mIsRawBurst;
        public boolean mIsTrimming;
        public boolean mIsXmpXml;
        public int mMaxDRL;
        public int mMovieCompression;
        public int mMovieDuration;
        public int mMovieMode;
        public int mOrientation;
        public int mRawBurstFrameCount;
        public Date mShootingTime;
        public int mTvDenominator;
        public int mTvNumerator;
        public int mVideoBitRate;
        public int mVideoCodec;
    }

    public static class TranscodedBlockInfo {
        public TranscodedBlockInfo() {
        }

        public TranscodedBlockInfo(long value, int param1, int param2, int param3) {
        }
    }

    public static class TranscodeProgress {
        public final long bytes;
        public final int percent;

        /**
         * speed and remain are accepted but not stored; for example, (2048, 10, 5, 40) gives bytes
         * 2048 and percent 40.
         */
        public TranscodeProgress(long finishedBytes, int speed, int remain, int progress) {
            this.bytes = finishedBytes;
            this.percent = progress;
        }

        public TranscodeProgress() {
            this.bytes = 0;
            this.percent = 0;
        }
    }

    public static class UPnPDeviceInfo {
        public String mFriendlyName;
        public String mIPAddress;
        /**
         * mInitiatorUUID is kept as a raw byte array, not as a string.
         */
        public byte[] mInitiatorUUID;
        public String mMacAddress;
        public String mNickName;
        public short mUsbId;
    }

    /**
     * Passed to EdsAttachedCameraUSB together with an int.
     */
    public static class USBDeviceInfo {
        public int mDeviceCode;
        public String mDeviceName;
        public int mProductId;
        public String mSerialNumber;
    }

    /**
     * mFreeSpaceInBytes and mMaxCapacity are longs, so values beyond the int range fit.
     */
    public static class VolumeInfo {
        public int mAccess;
        public long mFreeSpaceInBytes;
        public long mMaxCapacity;
        public int mStorageID;
        public int mStorageType;
        public String mVolumeLabel;
    }

    /**
     * All fields have package access, so outside native code only classes in com.fenrovex.eos can
     * read or set them.
     */
    public static class WavInfo {
        int mBitsPerSample;
        int mChannels;
        int mDataSize;
        long mDateTime;
        int mDropFrame;
        int mDuration;
        String mFileName;
        int mFirstTimeCode;
        int mHeaderSize;
        int mSamplePerRec;
    }
}
