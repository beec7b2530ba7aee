/*
 * Adds no behaviour of its own; only its type tells a push-offered download apart from a requested
 * one.
 */
package com.fenrovex.eos;

/**
 * Downloads an image that a wireless camera offered by push; the transfer is the one of
 * IMLDownloadImageCommand.
 */
class IMLObjectPushDownloadImageCommand extends IMLDownloadImageCommand {

    public IMLObjectPushDownloadImageCommand(EOSCamera camera, EosItem item) {
        super(camera, item);
    }
}
