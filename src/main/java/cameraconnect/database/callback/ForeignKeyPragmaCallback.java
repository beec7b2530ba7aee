package cameraconnect.database.callback;

import supportdb.SupportDatabase;

import room.DeferredAction;

public final class ForeignKeyPragmaCallback extends DeferredAction {
    @Override
    public final void onCreate(SupportDatabase supportDatabase) {
        supportDatabase.execSQL("PRAGMA foreign_keys=ON;");
        supportDatabase.execSQL("PRAGMA case_sensitive_like=ON;");
    }

    @Override
    public final void onOpen(SupportDatabase supportDatabase) {
        supportDatabase.execSQL("PRAGMA foreign_keys=ON;");
        supportDatabase.execSQL("PRAGMA case_sensitive_like=ON;");
    }
}
