package jp.co.fenrovex.ic.cfparse;

import xmp.AccessMode;
import xmp.CreateMode;
import xmp.CreateMode;
import app.iptc.IptcField;

public class CFParser {

    /**
     * CameraData has a fixed ID of its own, separate from the IPTC range below.
     */
    public static final int PropID_IPTC_CameraData	= 0x4000;

    /**
     * Each IPTC field's property ID is this base plus the field's ordinal, so reordering IptcField
     * changes every ID.
     */
    private static int IPTC_PropId_base = 20480;

    static
    {
        // The native library loads when the class is first used; if it cannot be loaded, the class
        // fails to initialise.
        System.loadLibrary("edscfparse");
    }

    // Method GetPropId
    public static int getPropId(IptcField Field ){

        return IPTC_PropId_base + Field.ordinal();
    }

    // Constructor
    public CFParser(){

        // Every instance re-initialises the native parser; the result code is ignored.
        EdsCfpInitialize();
    }

    // Native calls
    public native int EdsCfpInitialize();
    public native int EdsCfpTerminate();
    public native int EdsCfpCreateEmptyRef(int w_FileMode, int w_Offset);
    public native int EdsCfpCreateRefWithStream();
    public native int EdsCfpCreateRef(String w_iptcpath, int iptcfileref, int w_StreamRef);
    public native int EdsCfpCreateRefFromUserBuffer();
    public native int EdsCfpCreateRefEx();
    public native int EdsCfpGetPropertySize();
    public native int EdsCfpGetPropertyData(int w_StructID, int w_param, ObjectContainer Data);
    public native int EdsCfpSetPropertyData(int w_StructID, int w_param, Object Data);
    public native int EdsCfpReflectProperty();
    public native int CreateStream();
    public native int EdsCfpRelease();
    public native int EdsCfpRetain();
    public native int EdsCfpGetPropertyDesc();

    // Method Create - creates a reference through EdsCfpCreateRef - receives String path, IptcData data and MetadataCallbacks callbacks as parameters
    public int create(String sIptcPath, CreateMode data, AccessMode callbacks){
        // Null data or callbacks throw before any native call is made.
        return this.EdsCfpCreateRef( sIptcPath, data.ref, callbacks.ref );
    }

    // Overloaded method Create - creates an empty reference through EdsCfpCreateEmptyRef - receives IptcEntry entry and int w_FileMode as parameters
    public  int create(CreateMode entry, int w_FileMode){

        // entry.ref is passed as the first native parameter, which is named w_FileMode, and
        // w_FileMode is passed as the second, named w_Offset.
        return this.EdsCfpCreateEmptyRef(entry.ref, w_FileMode);
    }

    public int getProperty(int PropID, int Start, ObjectContainer Data){

        return EdsCfpGetPropertyData(PropID, Start, Data);
    }

    public int setProperty(int propId, int Start, Object Data){

        return EdsCfpSetPropertyData(propId, Start, Data);
    }

    public int reflectProperty(){

        return this.EdsCfpReflectProperty();
    }

    public int terminate(){

        return EdsCfpTerminate();
    }

    public static class ObjectContainer{
        public ObjectContainer(){
            // Starts empty; the native side fills it in during EdsCfpGetPropertyData.
            mObject = null;
        }

        public final Object getObject(){
            return mObject;
        }

        // This is an Object (or a descendant of Object) which is changed by the JNI.
        private Object mObject;
}
}
