/*
 * Immutable pair of a camera state type and an optional error, with value equality so a repeated
 * state can be detected.
 */
package model;

import java.util.Objects;

/**
 * A CameraX camera state as the merged code posts it: the state type (1 pending open, 2 opening,
 * 3 open, 4 closing, 5 closed) and the error, if any. Equal when both are equal, so an unchanged
 * state is not posted again.
 */
public final class CameraStateResult {
    public final int type;
    public final CameraError error;

    public CameraStateResult(int type, CameraError error) {
        this.type = type;
        this.error = error;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CameraStateResult)) {
            return false;
        }
        CameraStateResult other = (CameraStateResult) obj;
        // Objects.equals treats two null errors as equal, and a null error never matches a
        // non-null one.
        return type == other.type && Objects.equals(error, other.error);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal states land in the same bucket
        // of sets and maps.
        return Objects.hash(type, error);
    }

    @Override
    public String toString() {
        return "CameraState{type=" + type + ", error=" + error + "}";
    }
}
