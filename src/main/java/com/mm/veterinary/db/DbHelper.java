package com.mm.veterinary.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The figures table: the description, copyright and related topic of a figure, by its title.
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String TABLE_FIGURES = "figures";

    public DbHelper(Context context) {
        super(context, "MMVetProfessional.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FIGURES + " (figure_title TEXT PRIMARY KEY, figure_description TEXT,"
                + " figure_copyright TEXT, related_topic_name TEXT, related_topic_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The row of the figure with this title, or null.
     */
    public DbData getSingleDataWithFigureTitle(String title) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_FIGURES, new String[]{"figure_description",
                        "figure_copyright", "related_topic_name", "related_topic_id"}, "figure_title = ?",
                new String[]{title}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return new DbData(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }
        }
        return null;
    }
}
