/*
 * Sends camera request 31 with a start and end time, repeating it page by page while the response
 * listener reports more entries. CaptureTimeResponseListener receives this command and the same
 * formatter. The index, totalCount and errorCode fields it can update decide whether another page
 * is requested and which error is reported.
 */
package com.fenrovex.eos;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

class IMLRequestGpsTagObjectListCommand extends EOSRequestGpsTagObjectListCommand {

    public int totalCount = 0;
    public int index = 0;
    public int errorCode = 0;
    public IMLRequestGpsTagObjectListCommand(EOSCamera camera, Date startDate, Date endDate) {
        super(camera, startDate, endDate);
    }

    @Override
    public final void execute() {
        ImageLinkCommandRunner service = ImageLinkCommandRunner.INSTANCE;
        try {
            // Locale.US keeps the digits ASCII on any device locale; the pattern has no zone, so
            // both bounds are in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            String strStart = format.format(this.startDate);
            String strEnd = format.format(this.endDate);
            ImageLinkService.RequestTimeList timeList = new ImageLinkService.RequestTimeList(strStart, strEnd, 0L, 0L);

            int result = 0;
            // With index and totalCount both at 0, only one request is sent; if index is 1 and
            // totalCount is 3 after it, requests go out with indexes 2 and 3, and the loop stops
            // when index reaches 3.
            do {
                timeList.setIndex(index + 1);
                result = service.sendRequest(31, timeList, new CaptureTimeResponseListener(this, format), null);
            } while (index < totalCount && result == 0);
            // An errorCode set by the listener is reported ahead of a failed send.
            SdkException.throwIf(errorCode != 0, new CameraResult(1, errorCode));
            SdkException.throwIf(result != 0, new CameraResult(1, 268435473));
        } catch (SdkException e) {
            this.result = e.error;
        } catch (Exception e) {
            this.result = CameraResult.ERROR_UNKNOWN;
        }
    }
}
