/*
 * Marker type with no members, handed through to the download commands.
 */
package com.fenrovex.eos;

public interface DownloadContext {}
