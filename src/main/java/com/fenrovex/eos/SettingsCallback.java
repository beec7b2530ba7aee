package com.fenrovex.eos;

/**
 * Gets the result of a camera setting command (WaitEventRegistry kind 3).
 */
public interface SettingsCallback extends ErrorCallback {
}
