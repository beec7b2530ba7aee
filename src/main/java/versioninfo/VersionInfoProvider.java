package versioninfo;

import java.util.Set;

import app.versioninfo.ParentPanel;

/**
 * Tells the versions of the libraries in the app (Firebase's user agent publisher): those given
 * as components, and those registered globally in the registrar.
 */
public final class VersionInfoProvider {
    public final Set libraryVersions;
    public final ParentPanel registrar;

    public VersionInfoProvider(Set libraryVersions, ParentPanel registrar) {
        this.libraryVersions = libraryVersions;
        this.registrar = registrar;
    }
}
