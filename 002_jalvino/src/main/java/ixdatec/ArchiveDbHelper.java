package ixdatec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

public class ArchiveDbHelper extends SQLiteOpenHelper {
    public SQLiteDatabase readableDb;
    public SQLiteDatabase writableDb;
    public static ArchiveDbHelper instance;

    public static ArchiveDbHelper getInstance(@Nullable Context context){
        if (instance==null){
            instance = new ArchiveDbHelper(context);
            instance.readableDb = new ArchiveDbHelper(context).getReadableDatabase();
            instance.writableDb = new ArchiveDbHelper(context).getWritableDatabase();
        }
        return instance;
    }

    public ArchiveDbHelper(@Nullable Context context) {
        super(context, "archiveInfoDB", null, 1);
        this.readableDb = null;
        this.writableDb = null;
    }

    public long deleteArchiveInfo(ModInfoBean archiveInfo) {
        System.out.println("aaaaaaaaa delete"+archiveInfo.getModID());
        return this.writableDb.delete("archiveinfo","id=?",new String[]{archiveInfo.getModID()+""});
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "archiveinfo" + "(id INTEGER, name VARCHAR, size VARCHAR, downsurl VARCHAR, status VARCHAR, create_time long, update_time long, screencap VARCHAR, file_url VARCHAR, author VARCHAR, downloadTime long, more_path int );");
    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }
}
