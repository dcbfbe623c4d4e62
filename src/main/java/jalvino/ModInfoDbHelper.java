/*
 * Keeps downloaded mod records in a SQLite table named modinfo inside the modinfoDB database.
 * getInstance creates one shared helper and opens a readable and a writable handle into its
 * fields. insertMod and deleteMod write through the writable handle and queryAllMods reads through
 * the readable one, so each needs a helper from getInstance or one whose open methods have run, or
 * the handle fields are still null.
 */
package jalvino;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.bz.moddownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建数据库和模组信息表
 */
public class ModInfoDbHelper extends SQLiteOpenHelper {

    private static final String MOD_DATABASE_NAME = "modinfoDB";
    /**
     * onUpgrade does nothing, so raising this number alone leaves existing tables as they are.
     */
    private static final int DATABASE_VERSION = 1;
    public SQLiteDatabase readableDatabase = null;
    public SQLiteDatabase writableDatabase = null;
    public static ModInfoDbHelper instance;
    /**
     * 执行父类SQLiteOpenHelper的构造方法，这个4个参数的构造方法，第二个参数就是数据库名，第三个参数允许我们在查询数据的时候返回一个自定义的Cursor，一般传入null，第四个参数表示目前库的版本号，用于对库进行升级
     * @param ctx 上下文
     */
    public ModInfoDbHelper(@Nullable Context ctx) {
        super(ctx, MOD_DATABASE_NAME, null, DATABASE_VERSION);


    }

    /**
     * Only the context of the first call is used; later calls return the same instance and ignore
     * their argument.
     */
    public static ModInfoDbHelper getInstance(@Nullable Context ctx) {

        if (instance == null) {
            instance = new ModInfoDbHelper(ctx);
            instance.openReadableDatabase(ctx);
            instance.openWritableDatabase(ctx);
        }

        return instance;

    }

    public SQLiteDatabase openReadableDatabase(Context context){
        ModInfoDbHelper mUserDBHelper = new ModInfoDbHelper(context);
        readableDatabase = mUserDBHelper.getReadableDatabase();
        return readableDatabase;
    }

    public SQLiteDatabase openWritableDatabase(Context context){
        ModInfoDbHelper mUserDBHelper = new ModInfoDbHelper(context);
        writableDatabase = mUserDBHelper.getWritableDatabase();
        return writableDatabase;
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //创建模组信息表
        String sql = "CREATE TABLE IF NOT EXISTS "+"modinfo"
                +"(id INTEGER, name VARCHAR, size VARCHAR, downsurl VARCHAR, status VARCHAR, create_time long, " +
                "update_time long, screencap VARCHAR, file_url VARCHAR, author VARCHAR, downloadTime long, more_path int );";
        // Runs only when the database file is first created; queryAllMods reads columns by
        // position, so this column order must match its indexes.
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; the table has no key, so
     * inserting the same mod twice stores two rows.
     */
    public long insertMod(ModInfoBean modInfoBean){
        ContentValues values = new ContentValues();
        values.put("id", modInfoBean.getModID());
        values.put("name",modInfoBean.getName());
        values.put("size",modInfoBean.getSize());
        values.put("downsurl",modInfoBean.getDownsurl());
        values.put("status",modInfoBean.getStatus());
        values.put("create_time",modInfoBean.getCreate_time());
        values.put("update_time",modInfoBean.getUpdate_time());
        values.put("screencap",modInfoBean.getScreencap());
        values.put("file_url",modInfoBean.getFile_url());
        values.put("author",modInfoBean.getAuthor());
        values.put("downloadTime", modInfoBean.getDownloadTime());
        values.put("more_path", modInfoBean.getMore_path());
        long id = writableDatabase.insert("modinfo", null, values);
        return id;
    }

    public long deleteMod(ModInfoBean modInfoBean){
        // Removes every row whose id matches and returns how many went; a mod id of 42 becomes the
        // argument "42".
        long ret = writableDatabase.delete("modinfo", "id=?", new String[]{modInfoBean.getModID() + ""});
        return ret;
    }


    public List<ModInfoBean> queryAllMods(){
        List<ModInfoBean> modInfoBeans = new ArrayList<>();
        // A null column list selects all twelve columns, ordered with the latest downloadTime
        // first.
        Cursor cursor = readableDatabase.query("modinfo", null, null, null, null, null, "downloadTime desc");
        while(cursor.moveToNext()){
            ModInfoBean mod = new ModInfoBean();
            // Indexes follow the CREATE TABLE order, from id at 0 to more_path at 11.
            mod.setId(cursor.getInt(0));
            mod.setName(cursor.getString(1));
            mod.setSize(cursor.getString(2));
            mod.setDownsurl(cursor.getString(3));
            mod.setStatus(cursor.getString(4));
            mod.setCreate_time(cursor.getLong(5));
            mod.setUpdate_time(cursor.getLong(6));
            mod.setScreencap(cursor.getString(7));
            mod.setFile_url(cursor.getString(8));
            mod.setAuthor(cursor.getString(9));
            mod.setDownloadTime(cursor.getLong(10));
            mod.setMore_path(cursor.getInt(11));
            modInfoBeans.add(mod);
        }
        cursor.close();
        return modInfoBeans;
    }

}
