/*
 * Holds a library's name and version as an immutable value, with equality, hashing and text form
 * based on both fields.
 */
package app.versioninfo;

import java.util.Objects;

/** Version info for a library. */
public final class LibraryVersion {
	/** The name of the library. */
	public final String libraryName;

	/** The version of the library. */
	public final String version;

	/**
	 * The library name may be null, but a null version throws NullPointerException, so the other
	 * methods can dereference version directly.
	 */
	public LibraryVersion(String libraryName, String version) {
		this.libraryName = libraryName;
		if (version != null) {
			this.version = version;
			return;
		}
		throw new NullPointerException("Null version");
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof LibraryVersion) {
			LibraryVersion libraryVersion = (LibraryVersion) other;
			// The name is compared null-tolerantly through Objects.equals, while version is known
			// to be non-null.
			if (Objects.equals(this.libraryName, libraryVersion.libraryName) && this.version.equals(libraryVersion.version)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public final int hashCode() {
		// Combines both hashes with the multiplier 1000003, and a null name hashes as 0, so equal
		// objects always get equal hashes.
		return ((Objects.hashCode(this.libraryName) ^ 1000003) * 1000003) ^ this.version.hashCode();
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("LibraryVersion{libraryName=");
		builder.append(this.libraryName);
		builder.append(", version=");
		return builder.append(this.version).append("}").toString();
	}
}
