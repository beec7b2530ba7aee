package app.gallery;

/**
 * A view that CameraStatusNotifier tells about camera and FTP server status changes (kept weakly in
 * its listener list); MIXSimpleStatusDisplayView is one.
 */
public interface StatusListener {
}
