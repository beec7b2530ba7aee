package com.fenrovex.eos;

/**
 * Gets the result of a camera command (WaitEventRegistry kind 2).
 */
public interface ResultListener extends ErrorCallback {
}
