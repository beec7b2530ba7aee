package app.database;

/**
 * Inserts one record through the adapter that belongs to target; kind fixes both the type of
 * target and the type of record.
 */
public final class RecordDispatch implements b9.l_2 {
    public final int kind;

    public final Object target;
    public final Object record;

    public RecordDispatch(Object target, int kind, Object record) {
        this.kind = kind;
        this.target = target;
        this.record = record;
    }

    @Override
    public final Object h(Object ctx) {
        // Any kind above 2 is treated as an upload insert, and a target or record of the wrong
        // type throws ClassCastException.
        switch (kind) {
            case 0:
                e3.Database conn1 = (e3.Database) ctx;
                ((Contributor) ((Contributor) target).insertAdapter).insert(conn1, (entity.FileRecord) record);
                break;

            case 1:
                e3.Database conn2 = (e3.Database) ctx;
                ((Contributor) ((ImageShowingCallback) target).insertAdapter).insert(conn2, (entity.ServerRecord) record);
                break;

            case 2:
                e3.Database conn3 = (e3.Database) ctx;
                ((Contributor) ((CategoryList) target).insertAdapter).insert(conn3, (entity.SourceRecord) record);
                break;

            default:
                e3.Database conn4 = (e3.Database) ctx;
                ((Contributor) ((CameraSetup) target).insertAdapter).insert(conn4, (entity.UploadRecord) record);
                break;
        }
        // Inserts have no result, so h always returns null.
        return null;
    }
}
