/*
 * Wraps an ErrorCallback and a CameraResult so that run() passes the result to onResult; every
 * index value leads to that same call.
 */
package com.fenrovex.eos;

public final class CommandRunnable implements Runnable {
  public final int index;
  public final ErrorCallback target;
  public final CameraResult argument;


  public CommandRunnable(ErrorCallback target, CameraResult argument, int index) {
    this.index = index;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public final void run() {
    switch (index) {
      case 0:
        target.onResult(argument);
        return;
      default:
        target.onResult(argument);
    }
  }

}
