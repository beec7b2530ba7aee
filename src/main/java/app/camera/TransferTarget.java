package app.camera;

/**
 * Direction of an upload to the server.
 */
public enum TransferTarget {
	CAMERA_TO_SERVER,
	SMARTPHONE_TO_SERVER,
	ANY_TO_SERVER,
	/** The camera's images go to a folder of the smartphone (auto transfer screen). */
	CAMERA_TO_SMARTPHONE_FILE;
}
