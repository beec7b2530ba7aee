/*
 * Fetches the camera's GPS tag objects between startDate and endDate and stores one TextRecord per
 * object handle in tagObjects, in the order the SDK returns them. A null list from the SDK leaves
 * tagObjects empty. SDK failures set result to their error code and other exceptions to
 * ERROR_UNKNOWN; records already added stay in the list.
 */
package com.fenrovex.eos;

import java.util.ArrayList;
import java.util.Date;

class EOSRequestGpsTagObjectListCommand extends CameraTaskBase {
    public final ArrayList tagObjects = new ArrayList();
    public final Date startDate;
    public final Date endDate;

    public EOSRequestGpsTagObjectListCommand(EOSCamera eOSCamera, Date date, Date date2) {
        super(eOSCamera);
        this.startDate = date;
        this.endDate = date2;
    }

    @Override
    public void execute() {
        try {
            SDK.ObjectContainer objectContainer = new SDK.ObjectContainer();
            SdkException.checkSdkResult(SDK.EdsGetGpsTagObjectList(camera.sessionRef, this.startDate, this.endDate, objectContainer));
            ArrayList arrayList = (ArrayList) objectContainer.getObject();
            if (arrayList != null) {
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    SDK.GpsTagObject gpsTagObject = (SDK.GpsTagObject) arrayList.get(i);
                    this.tagObjects.add(new TextRecord(gpsTagObject.mObjectHandle));
                }
            }
        } catch (SdkException e) {
            result = e.error;
        } catch (Exception unused) {
            result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
