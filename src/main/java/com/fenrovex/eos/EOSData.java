/*
 * A namespace for plain data classes with public fields and no behaviour; the private constructor
 * prevents instances of the outer class. Every list is created together with its object, so it
 * starts empty rather than null. Only EOSNfcData has fields that cannot be reassigned once it is
 * built.
 */
package com.fenrovex.eos;

import java.util.ArrayList;
import java.util.List;

/**
 * Value types that the camera reports through properties and live view (filled by the SDK).
 */
public final class EOSData {

    private EOSData() {
    }

    public static class EOSCustomFunction {
        public int functionId;
        /**
         * values is never initialized here, so it stays null until something fills it.
         */
        public List values;
    }

    public static class EOSCameraErrorHistory {
        public int errorId;
        public int code;
        public int lensId;
    }

    public static class EOSErrorHistory {
        public int version;
        public int count;
        /**
         * count is a separate field and is not tied to the size of this list.
         */
        public final ArrayList errorHistories = new ArrayList();
    }

    public static class EOSLensHistory {
        public String lensName;
        public long serialNumber;
    }

    public static class EOSLensExchangeHistory {
        public int version;
        public final ArrayList lensHistories = new ArrayList();
    }

    public static class EOSStroboExchangeHistory {
        public int version;
        public final ArrayList modelIds = new ArrayList();
    }

    public static class EOSShutterReleaseCounter {
        public int version;
        public int shutterCount;
        public int releaseCount;
    }

    public static class EOSLensPzaExchangeHistory {
        public int version;
        /**
         * Unlike the other lists, this one is not final, so it can be replaced.
         */
        public ArrayList pzaNames = new ArrayList();
    }

    public static class EOSAbailableImageData {
        public int imageCode;
        /** The JPEG size of this quality: a kind-5 app.common.PagePosition (width, height). */
        public app.common.PagePosition imageSize;
    }

    public static class EOSFocusInfoData {
        public int focusPointCount;
    }

    public static class EOSLensDistanceStaticData {
        public int minimum;
        public int maximum;
    }

    public static class EOSLensDistanceDynamicData {
        public int near;
        public int far;
    }

    public static class EOSVRLensData {
        public int mode;
    }

    public static class EOSNfcData {
        public final int kind;
        public final String aarData;
        public final String uriData;

        /**
         * All three fields are fixed at construction.
         */
        public EOSNfcData(int kind, String aarData, String uriData) {
            this.kind = kind;
            this.aarData = aarData;
            this.uriData = uriData;
        }
    }
}
