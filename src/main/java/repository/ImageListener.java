/*
 * Callback told of a file id whose row was added or changed.
 */
package repository;

/**
 * An image list that AppDatabaseHolder tells when a file row was added or changed.
 */
public interface ImageListener {
    boolean addOrUpdateImage(String fileId);
}
