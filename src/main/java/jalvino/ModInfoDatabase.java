/*
 * Stores mod download records in one SQLite table through a shared helper. The helper's readable
 * and writable handles are opened the first time the instance is requested. Callers must go
 * through getInstance before deleteModInfo, because writeDb stays null until then.
 */
package jalvino;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

public class ModInfoDatabase extends SQLiteOpenHelper {

    public static ModInfoDatabase instance;
    private static final int dbVersion = 1;
    private static final String dbName = "modinfoDB";
    private static final String tableName = "modinfo";
    public SQLiteDatabase readDb = null;
    public SQLiteDatabase writeDb = null;

    public static ModInfoDatabase getInstance(@Nullable Context $context) {
        // The first call builds the shared instance and takes its handles from two further helpers
        // opened on the same database name. Later calls return that instance as it is and ignore
        // the context passed in.
        if (instance == null) {
            instance = new ModInfoDatabase($context);

            instance.readDb = new ModInfoDatabase($context)
                    .getReadableDatabase();

            instance.writeDb = new ModInfoDatabase($context)
                    .getWritableDatabase();
        }

        return instance;
    }

    public ModInfoDatabase(@Nullable Context context) {
        super(context, dbName, null, dbVersion);
    }

    public long deleteModInfo(ModInfoBean $modInfoBean) {
        // Removes every row whose id matches the bean's mod ID, passed as text, and returns how
        // many rows were removed. For example, mod ID 42 is passed as the argument "42".
        long $result = writeDb.delete(tableName, "id=?",
                new String[]{$modInfoBean.getModID() + ""});

        return $result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file is first created, so it sets up the schema for
        // version 1.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName +
                "(id INTEGER, " +
                "name VARCHAR, " +
                "size VARCHAR, " +
                "downsurl VARCHAR, " +
                "status VARCHAR, " +
                "create_time long, " +
                "update_time long, " +
                "screencap VARCHAR, " +
                "file_url VARCHAR, " +
                "author VARCHAR, " +
                "downloadTime long, " +
                "more_path int " +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {

    }

}
