/*
 * Receives the ImageLink service's reply to an object-property request. On success, it copies the
 * data size and approximate data size into the IMLDownloadThumbCommand it was built with, and it
 * always returns the result code unchanged.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class ThumbnailResponseListener implements ImageLinkService.ResponseListener {

   public final IMLDownloadThumbCommand command;


   public ThumbnailResponseListener(IMLDownloadThumbCommand command) {
      this.command = command;
   }

   @Override
   public final int onResponse(int result, Object response) {
      if(result == 0 && response instanceof ImageLinkService.ObjectProperty) {
         ImageLinkService.ObjectProperty property = (ImageLinkService.ObjectProperty)response;
         this.command.objectSize = property.getDataSize();
         this.command.thumbOffset = property.getApproxDataSize();
      }

      return result;
   }
}
