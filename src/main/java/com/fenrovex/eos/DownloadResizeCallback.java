/*
 * Completion handler for a resized-image download: it sets the EosItem's name, quality and
 * priority from the result code, sends an event on success, and passes the result to a
 * DownloadResultHandler.
 */
package com.fenrovex.eos;

import android.os.Handler;

import app.importer.DownloadResultHandler;

public final class DownloadResizeCallback implements CommandCallback {
  public final EOSCamera camera;
  public boolean overwrite;
  public final Object command;
  public Object callback;

  public DownloadResizeCallback(EOSCamera camera, EOSDownloadResizeImageCommand command, boolean overwrite, DownloadResultHandler callback) {
    this.camera = camera;
    this.command = command;
    this.overwrite = overwrite;
    this.callback = callback;
  }

  public DownloadResizeCallback(EOSCamera camera, Handler command) {
    this.camera = camera;
    this.command = command;
  }

  @Override
  public void onCommandComplete(CameraCommand command) {
    // The stored command must be an EOSDownloadResizeImageCommand, as the first constructor sets
    // it; the item and code come from it, not from the argument.
    EOSDownloadResizeImageCommand resizeCommand = (EOSDownloadResizeImageCommand) this.command;
    EosItem item = resizeCommand.item;
    int code = resizeCommand.result.code;
    if (code == 0) {
      // Unlike the full-size download, the name is set here on success whether or not a path
      // exists, and priority is 4 rather than 6.
      item.setNameByKind(overwrite ? 2 : 1, resizeCommand.outputPath);
      item.setQuality(4);
      item.setPriority(4);
      EventDispatcher.instance.dispatch(EosEventType.EOS_CAMERA_EVENT, ((CameraTaskBase) command).camera,
          new CameraEventAction(59, 1, item));
    } else if (code == 268435974) {
      item.setQuality(1);
      item.setNameByKind(overwrite ? 2 : 1, null);
    } else {
      item.setQuality(item.getName() != null || item.getAlternateName() != null ? 4 : 1);
    }
    // callback must hold a DownloadResultHandler; the Handler constructor leaves it null.
    EOSCamera.dispatchResult((DownloadResultHandler) callback, command.result);
  }
}
