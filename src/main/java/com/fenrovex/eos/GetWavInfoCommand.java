/*
 * Camera task that reads WAV information for an EosItem through the SDK and copies the file name,
 * duration and recording time onto the item. It reports itself as read-only, and failures are
 * stored in result instead of being thrown.
 */
package com.fenrovex.eos;

import java.util.Date;
import java.util.EnumSet;

public final class GetWavInfoCommand extends CameraTaskBase {
  /**
   * Must be assigned before execute; if it is null, the exception is caught below and result
   * becomes ERROR_UNKNOWN.
   */
  public EosItem           item;

  @Override
  public final boolean isReadOnly() {
    return true;
  }

  public GetWavInfoCommand(EOSCamera camera, EnumSet<CommandType> t) {
    super(camera, t);
  }

  @Override
  public final void execute() {
    EosItem item = this.item;
    SDK.ObjectContainer objectContainer = new SDK.ObjectContainer();
    try {
      int sdkResult = SDK.GetWavInfo(item.dataHandle, objectContainer);
      SdkException.checkSdkResult(sdkResult);
      // If checkSdkResult returns normally for 41223, this line throws it as CameraResult(2,
      // 41223).
      SdkException.throwIf(sdkResult == 41223, new CameraResult(2, 41223));
      SDK.WavInfo wavInfo = (SDK.WavInfo) objectContainer.getObject();
      item.fileName = wavInfo.mFileName;
      item.setRecordingTimeSeconds(wavInfo.mDuration);
      // Multiplies by 1000 because Date takes milliseconds, so mDateTime is read as seconds.
      item.setShootingTime(new Date(wavInfo.mDateTime * 1000L));
    } catch (SdkException commandException) {
      result = commandException.error;
    } catch (Exception exception) {
      result = CameraResult.ERROR_UNKNOWN;
    }
  }
}
