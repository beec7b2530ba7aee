package app.camera;

/**
 * Direction of an upload to the server.
 */
public enum TransferTarget {
	CAMERA_TO_SERVER,
	SMARTPHONE_TO_SERVER,
	ANY_TO_SERVER;
}
