package app.orm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.orm.dao.core.helper.DaoOpenHelper;

/**
 * DaoOpenHelper with a callback for each direction of a version change.
 */
public abstract class DatabaseHelper extends DaoOpenHelper {

    /**
     * No cipher library is present here, so passwd is not applied: the database is plain SQLite.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, String passwd) {
        super(context, name, factory, version, null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onSchemaUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onSchemaDowngrade(db, oldVersion, newVersion);
    }

    public SQLiteDatabase getWritableDb() {
        return getDatabase();
    }

    public abstract void onSchemaUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract void onSchemaDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
