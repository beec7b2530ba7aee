/*
 * Completion handler for a download: it reads the EosItem and result code from the stored download
 * command and sets the item's name, quality and priority to match the outcome. It then forwards
 * the finished command's result to the ResultCallback.
 */
package com.fenrovex.eos;

import callback.ResultCallback;

public final class DownloadImageCallback implements CommandCallback {
  public final EOSCamera camera;
  public final String path;
  public final EOSDownloadImageCommand command;
  public final ResultCallback callback;
  public final boolean overwrite;

  public DownloadImageCallback(EOSCamera camera, EOSDownloadImageCommand command, String downloadPath, boolean overwrite, ResultCallback progressCallback) {
    this.camera = camera;
    this.command = command;
    this.path = downloadPath;
    this.overwrite = overwrite;
    callback = progressCallback;
  }

  @Override
  public final void onCommandComplete(CameraCommand command) {
    // Item and code come from the command given to the constructor; only the camera for the event
    // and the forwarded result come from the argument.
    EosItem item = this.command.item;
    int code = this.command.result.code;
    boolean overwrite = this.overwrite;
    String path = this.path;
    if (code == 0) {
      // The item's name is set only when no download path was given; overwrite selects kind 2,
      // otherwise kind 1.
      if (path == null) {
        item.setNameByKind(overwrite ? 2 : 1, this.command.outputPath);
      }
      item.setQuality(4);
      item.setPriority(6);
      EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, ((CameraTaskBase) command).camera,
          new CameraEventAction(59, 1, item));
    } else if (code == 268435974) {
      item.setQuality(1);
      if (path == null) {
        item.setNameByKind(overwrite ? 2 : 1, null);
      }
    } else {
      // For other failures, quality stays 4 if the item still has a name or an alternate name, and
      // drops to 1 otherwise.
      item.setQuality(item.getName() != null || item.getAlternateName() != null ? 4 : 1);
    }
    EOSCamera.dispatchResult(callback, command.result);
  }
}
