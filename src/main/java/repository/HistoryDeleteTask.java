/*
 * Deletes upload rows by id in batches of at most 100, all within one blocking database call.
 */
package repository;

import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;

import app.database.AppDatabaseHolder;

import java.util.List;

import sql.QueryUtil;

/**
 * Deletes the upload history rows of the given upload ids, 100 ids a statement.
 */
public final class HistoryDeleteTask implements Runnable {
    public final List uploadIds;

    public HistoryDeleteTask(List uploadIds) {
        this.uploadIds = uploadIds;
    }

    @Override
    public final void run() {
        // initialize runs before AppDatabaseHolder.database is read.
        AppDatabaseHolder.initialize();
        DBUtil.performBlocking(AppDatabaseHolder.database, false, true, connection -> {
            // For example, 250 ids give three statements with 100, 100 and 50 ids, and an empty
            // list runs none.
            for (int start = 0; start < this.uploadIds.size(); start += 100) {
                List ids = this.uploadIds.subList(start, Math.min(start + 100, this.uploadIds.size()));
                StringBuilder sql = new StringBuilder("DELETE FROM uploads WHERE upload_id IN (");
                // One placeholder is added per id in this batch, so the bind loop below fills
                // every one.
                QueryUtil.appendPlaceholders(ids.size(), sql);
                sql.append(")");
                SQLiteStatement statement = connection.prepare(sql.toString());
                try {
                    for (int i = 0; i < ids.size(); i++) {
                        // Placeholders are 1-based, so id i binds at position i + 1; each element
                        // must be a String, or the cast throws.
                        statement.bindText(i + 1, (String) ids.get(i));
                    }
                    statement.step();
                } finally {
                    // The statement is closed even if binding or stepping throws.
                    statement.close();
                }
            }
            return null;
        });
    }
}
