/*
 * An SQLiteOpenHelper base class that builds the schema of a brand-new database from a subclass's
 * createAllTables. onUpgrade is left abstract by SQLiteOpenHelper, so subclasses still supply it
 * along with the two table methods.
 */
package app.orm.dao.core.helper;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a named database at a version; a new database gets its schema from createAllTables.
 */
public abstract class DaoOpenHelper extends SQLiteOpenHelper {

    public DaoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only for a database file that has no version yet.
        createDatabase(db);
    }

    public void createDatabase(SQLiteDatabase db) {
        // ifNotExists is false because a database being created cannot hold any of the tables yet.
        createAllTables(db, false);
    }

    public SQLiteDatabase getDatabase() {
        // Opening the database may run onCreate or onUpgrade first, on the calling thread.
        return getWritableDatabase();
    }

    public abstract void createAllTables(SQLiteDatabase db, boolean ifNotExists);

    public abstract void dropAllTables(SQLiteDatabase db, boolean ifExists);
}
