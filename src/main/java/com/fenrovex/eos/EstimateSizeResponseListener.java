/*
 * Fills in the size fields of an IMLRequestEstimateTranscodeSizeCommand from a link service
 * response: the exact data size goes to fileSize and the approximate size goes to estimatedSize.
 */
package com.fenrovex.eos;

import jp.co.fenrovex.android.imagelink.ImageLinkService;

public final class EstimateSizeResponseListener
  implements ImageLinkService.ResponseListener
{
  public final IMLRequestEstimateTranscodeSizeCommand command;
  
  public EstimateSizeResponseListener(IMLRequestEstimateTranscodeSizeCommand paramIMLRequestEstimateTranscodeSizeCommand)
  {
    this.command = paramIMLRequestEstimateTranscodeSizeCommand;
  }
  
  @Override
  public final int onResponse(int paramInt, Object paramObject)
  {
    // Only status 0 with an ObjectProperty payload updates the command, and the status is returned
    // unchanged either way, so a failed or mistyped response leaves both fields as they were.
    if ((paramInt == 0) && ((paramObject instanceof ImageLinkService.ObjectProperty)))
    {
      ImageLinkService.ObjectProperty localObjectProperty = (ImageLinkService.ObjectProperty)paramObject;
      long l2 = localObjectProperty.getDataSize();
      IMLRequestEstimateTranscodeSizeCommand localCommand = this.command;
      localCommand.fileSize = l2;
      localCommand.estimatedSize = localObjectProperty.getApproxDataSize();
    }
    return paramInt;
  }
}
