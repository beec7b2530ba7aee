/*
 * Declares one no-argument callback, openLocalImage, that returns nothing.
 */
package app.top.listener;

/**
 * A top-screen listener that opens the local image screen when a dialog it showed is answered
 * (AgreementCallback kind 15 calls it).
 */
public interface TopActivityListener {
    void openLocalImage();
}
