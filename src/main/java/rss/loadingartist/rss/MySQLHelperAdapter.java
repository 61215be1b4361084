/*
 * Stores saved comic items in one SQLite table and reads them back as Item objects or deletes them
 * by name. Each public method opens the database through the nested SQLiteOpenHelper, runs one
 * operation and closes the database before returning, so no connection is held between calls. Rows
 * are matched by the Name column, which is not unique, so repeated inserts of one name create
 * duplicates and Delete removes all of them. The Password column holds the image value.
 */
package rss.loadingartist.rss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class MySQLHelperAdapter
{
    MySQLHelper helper;
    public MySQLHelperAdapter(Context context)
    {
        helper =new MySQLHelper(context);
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the insert; the image argument is stored in
     * the Password column.
     */
    public long InsertData(String name, String image, String link, String imagelink, String comments)
    {
        SQLiteDatabase db= helper.getWritableDatabase();
        ContentValues contentValues =new ContentValues();
        contentValues.put(MySQLHelper.NAME,name);
        contentValues.put(MySQLHelper.PASSWORD, image);
        contentValues.put(MySQLHelper.LINK,link);
        contentValues.put(MySQLHelper.IMAGELINK,imagelink);
        contentValues.put(MySQLHelper.COMMENTS,comments);
        long id=db.insert(MySQLHelper.TABLE_NAME,null,contentValues);
        db.close();
        return id;
    }

    /**
     * GetAllData replaces this with a new list on each call, so a list returned earlier is not
     * changed by a later call.
     */
    private List<Item> data;

    public List<Item> GetAllData()
    {
        SQLiteDatabase db= helper.getWritableDatabase();
        String[] columns ={MySQLHelper.UID,MySQLHelper.NAME,MySQLHelper.PASSWORD,MySQLHelper.LINK,MySQLHelper.IMAGELINK,MySQLHelper.COMMENTS};
        // There is no selection or ORDER BY, so every row comes back in whatever order SQLite
        // returns; an empty table yields an empty list.
        Cursor cursor=db.query(MySQLHelper.TABLE_NAME, columns, null, null, null, null, null);
        data = new ArrayList<>();
        while(cursor.moveToNext())
        {
            // Column indices are looked up on each row; _id is queried but not passed to Item.
            int index2 =cursor.getColumnIndex(MySQLHelper.NAME);
            int index3 =cursor.getColumnIndex(MySQLHelper.PASSWORD);
            int index4 =cursor.getColumnIndex(MySQLHelper.LINK);
            int index5 =cursor.getColumnIndex(MySQLHelper.IMAGELINK);
            int index6 =cursor.getColumnIndex(MySQLHelper.COMMENTS);
            String name=cursor.getString(index2);
            String image=cursor.getString(index3);
            String link=cursor.getString(index4);
            String imagelink=cursor.getString(index5);
            String comments=cursor.getString(index6);
            data.add(new Item(name,image,link,imagelink,comments));
        }
        cursor.close();
        db.close();
        return data;
    }

    /**
     * If several rows share the name, the image in the Password column of the last row read is
     * returned. If none match, the result is "a".
     */
    public String GetImage(String name)
    {

        SQLiteDatabase db= helper.getWritableDatabase();
        String[] columns ={MySQLHelper.UID,MySQLHelper.NAME,MySQLHelper.PASSWORD,MySQLHelper.LINK,MySQLHelper.IMAGELINK,MySQLHelper.COMMENTS};
        // name is bound as a ? argument, so it is compared as a value rather than spliced into the
        // SQL text.
        Cursor cursor=db.query(MySQLHelper.TABLE_NAME, columns, MySQLHelper.NAME+" = ?", new String[]{name}, null, null, null);
        String image= "a";
        while(cursor.moveToNext())
        {
            int imageIndex =cursor.getColumnIndex(MySQLHelper.PASSWORD);
            image=cursor.getString(imageIndex);
        }
        cursor.close();
        db.close();
        return image;
    }

    public int Delete(String name)
    {
        SQLiteDatabase db =helper.getWritableDatabase();
        String [] whereArgs ={name};
        // Removes every row whose Name equals name and returns how many were removed, or 0 if none
        // matched.
        int count =db.delete(MySQLHelper.TABLE_NAME, MySQLHelper.NAME+" =? ", whereArgs);
        db.close();
        return count;

    }


    /**
     * Creates and upgrades the schema: one table with an autoincrement _id plus five VARCHAR(255)
     * text columns.
     */
    static   class MySQLHelper extends SQLiteOpenHelper
    {
        private static final String DATABASE_NAME ="mydatabase";
        private static final String TABLE_NAME= "MYTABLE";
        /**
         * Raising this number makes onUpgrade run on the next open, which drops the table and so
         * loses every saved row.
         */
        private static final int DATABASE_VERSION =20;
        private static final String UID ="_id";
        private static final String NAME ="Name";
        private static final String PASSWORD ="Password";
        private static final String LINK ="Link";
        private static final String IMAGELINK ="ImageLink";
        private static final String COMMENTS ="Comments";
        private static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME +
                " ("+UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+NAME+" VARCHAR(255), "+PASSWORD+" VARCHAR(255), "+LINK+" VARCHAR(255), "+IMAGELINK+" VARCHAR(255), "+COMMENTS+" VARCHAR(255)"+")";
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
        private Context context;

        public MySQLHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context=context;
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            try
            {
                db.execSQL(CREATE_TABLE);
            }
            catch (SQLException ignored) {}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

            try
            {
                // Drop then recreate: an upgrade from an older version discards all existing data
                // instead of migrating it.
                db.execSQL(DROP_TABLE);
                onCreate(db);
            }
            catch (SQLException ignored) {}
        }
    }
}
