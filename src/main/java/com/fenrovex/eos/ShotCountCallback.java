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
    // Casts to ItemTapCallback, so any other command type throws here.
    if(((ItemTapCallback)command).result.code == 0){
      this.camera.busyCount++;
    }
  }
}
