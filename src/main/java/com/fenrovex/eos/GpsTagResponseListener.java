/*
 * Response listener for a GPS tag attach command. Result 0 parses the parameter as a decimal
 * string and adds it to the command's errorFlag. Result -1 carrying an ActionFailReason sets
 * errorCode from it. Other results change nothing, and every result is returned unchanged.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class GpsTagResponseListener implements ImageLinkService.ResponseListener
{
    public final IMLAattachGpsTagInfoCommand command;
    
    public GpsTagResponseListener(final IMLAattachGpsTagInfoCommand command) {
        this.command = command;
    }
    
    @Override
    public int onResponse(final int result, final Object param) {
        final IMLAattachGpsTagInfoCommand command = this.command;
        if (result == 0) {
            final String s = (String)param;
            command.errorFlag += Integer.parseInt(s);
        }
        else if (result == -1) {
            if (param instanceof ImageLinkService.ActionFailReason) {
                command.errorCode = CameraUtils.getErrorCode((ImageLinkService.ActionFailReason) param);
            }
        }
        return result;
    }
}
