/*
 * Response listener for a resize download: it stores the data size from an ObjectProperty response
 * in command.objectSizeHint. Statuses -1 and -2 change no state, and every status is returned
 * unchanged.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class ResizeImageListener implements ImageLinkService.ResponseListener {

  public final IMLDownloadResizeImageCommand command;

  public ResizeImageListener(IMLDownloadResizeImageCommand command) {
    this.command = command;
  }

  @Override
  public final int onResponse(int status, Object response) {
    if (status == 0) {
      if (response instanceof ImageLinkService.ObjectProperty){
        // Only status 0 with an ObjectProperty payload updates the hint; other payloads leave the
        // previous value in place.
        command.objectSizeHint = ((ImageLinkService.ObjectProperty)response).getDataSize();
        ((ImageLinkService.ObjectProperty)response).getApproxDataSize();
      }
    } else if (status == -1) {
      if (ImageLinkCommandRunner.TRUE_VALUE) {
        ImageLinkCommandRunner runner = ImageLinkCommandRunner.INSTANCE;
      }
    } else if (status == -2) {
      if (ImageLinkCommandRunner.TRUE_VALUE) {
        ImageLinkCommandRunner runner = ImageLinkCommandRunner.INSTANCE;
      }
    }
    return status;
  }
}
