package ixdatec;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.bz.archivedownload.plugin.speedtool.downloadmod.bean.ModInfoBean;

import java.util.ArrayList;
import java.util.List;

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

    /** The downloaded archives, newest download first. */
    public List<ModInfoBean> queryAllArchives() {
        List<ModInfoBean> archives = new ArrayList<>();
        Cursor cursor = readableDb.query("archiveinfo", null, null, null, null, null, "downloadTime desc");
        while (cursor.moveToNext()) {
            ModInfoBean archive = new ModInfoBean();
            archive.setId(cursor.getInt(0));
            archive.setName(cursor.getString(1));
            archive.setSize(cursor.getString(2));
            archive.setDownsurl(cursor.getString(3));
            archive.setStatus(cursor.getString(4));
            archive.setCreate_time(cursor.getLong(5));
            archive.setUpdate_time(cursor.getLong(6));
            archive.setScreencap(cursor.getString(7));
            archive.setAuthor(cursor.getString(9));
            archive.setDownloadTime(cursor.getLong(10));
            archive.setMore_path(cursor.getInt(11));
            archives.add(archive);
        }
        cursor.close();
        return archives;
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "archiveinfo" + "(id INTEGER, name VARCHAR, size VARCHAR, downsurl VARCHAR, status VARCHAR, create_time long, update_time long, screencap VARCHAR, file_url VARCHAR, author VARCHAR, downloadTime long, more_path int );");
    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }
}
