/*
 * Handles one page of a capture-time list reply for an IMLRequestGpsTagObjectListCommand and
 * writes the results straight into that command's public fields. On success it records the total,
 * advances the paging index and appends a TextRecord for each entry. On failure it stores the
 * mapped error code. The status is returned unchanged.
 */
package com.fenrovex.eos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class CaptureTimeResponseListener implements ImageLinkService.ResponseListener {
    public final IMLRequestGpsTagObjectListCommand command;
    public final SimpleDateFormat dateFormat;

    public CaptureTimeResponseListener(IMLRequestGpsTagObjectListCommand command, SimpleDateFormat dateFormat) {
        this.command = command;
        this.dateFormat = dateFormat;
    }

    @Override
    public final int onResponse(int i, Object obj) {
        IMLRequestGpsTagObjectListCommand listCommand = this.command;
        // Only status 0 with a CaptureTimeList and status -1 with an ActionFailReason change the
        // command; any other combination leaves it as it is.
        if (i == 0) {
            if (obj instanceof ImageLinkService.CaptureTimeList) {
                ImageLinkService.CaptureTimeList captureTimeList = (ImageLinkService.CaptureTimeList) obj;
                int listNumber = (int) captureTimeList.getListNumber();
                listCommand.totalCount = (int) captureTimeList.getTotalNumber();
                // The index advances by the page count even when entries are skipped below, so a
                // page of 10 with 2 bad times still moves index by 10 but adds only 8 records.
                listCommand.index += listNumber;
                List<ImageLinkService.CaptureTime> captureTimes = captureTimeList.getCaptureTimeList();
                for (int i2 = 0; i2 < listNumber; i2++) {
                    try {
                        ArrayList tagObjects = listCommand.tagObjects;
                        int objectId = (int) captureTimes.get(i2).getObjectId();
                        // Entries whose time does not parse are skipped.
                        this.dateFormat.parse(captureTimes.get(i2).getTime());
                        // Only the object id is kept; the parsed date is thrown away.
                        tagObjects.add(new TextRecord(objectId));
                    } catch (Exception ignored) {
                    }
                }
            }
        } else if (i == -1 && (obj instanceof ImageLinkService.ActionFailReason)) {
            listCommand.errorCode = CameraUtils.getErrorCode((ImageLinkService.ActionFailReason) obj);
        }
        return i;
    }
}
