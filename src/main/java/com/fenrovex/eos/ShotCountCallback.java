package com.fenrovex.eos;

/**
 * Counts successful completions in busyCount.
 */
public final class ShotCountCallback implements CommandCallback {
  public final EOSCamera camera;

  public ShotCountCallback(EOSCamera camera) {
    this.camera = camera;
  }

  @Override
  public void onCommandComplete(CameraCommand command) {
    // Casts to UiLockCommand, so any other command type throws here.
    if(((UiLockCommand)command).result.code == 0){
      this.camera.busyCount++;
    }
  }
}
