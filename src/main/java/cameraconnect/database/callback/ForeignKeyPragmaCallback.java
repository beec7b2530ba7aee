package cameraconnect.database.callback;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.RoomDatabase;

public final class ForeignKeyPragmaCallback extends RoomDatabase.Callback {
    @Override
    public final void onCreate(SupportSQLiteDatabase supportDatabase) {
        supportDatabase.execSQL("PRAGMA foreign_keys=ON;");
        supportDatabase.execSQL("PRAGMA case_sensitive_like=ON;");
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase supportDatabase) {
        supportDatabase.execSQL("PRAGMA foreign_keys=ON;");
        supportDatabase.execSQL("PRAGMA case_sensitive_like=ON;");
    }
}
