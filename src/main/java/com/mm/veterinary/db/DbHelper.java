/*
 * Creates and fills a one-table SQLite database, then answers lookups of a figure's details by
 * title. When the database file is first created, onCreate makes the table and loads the bundled
 * JSON rows from assets. Lookups open the database through getReadableDatabase, so the first
 * lookup is what triggers the creation and the load.
 */
package com.mm.veterinary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The figures table: the description, copyright and related topic of a figure, by its title. Its
 * rows ship with the content, in Json/figures_table.json (one object a row, keyed by column).
 */
public class DbHelper extends SQLiteOpenHelper {
    public static final String TABLE_FIGURES = "figures";
    private final Context mContext;

    public DbHelper(Context context) {
        // Version 1; onUpgrade runs only when this number is raised above the stored version.
        super(context, "MMVetProfessional.db", null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FIGURES + " (figure_title TEXT PRIMARY KEY, figure_description TEXT,"
                + " figure_copyright TEXT, related_topic_name TEXT, related_topic_id TEXT)");
        // Reads from assets, not from the copied content folder, so the load does not depend on
        // the first-start copy having finished.
        try (Reader reader = new InputStreamReader(mContext.getAssets().open("MMVetProfessionalVersion/Json/figures_table.json"),
                StandardCharsets.UTF_8)) {
            // Each JSON object becomes a map from column name to text value.
            List<Map<String, String>> rows = new Gson().fromJson(reader, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            for (Map<String, String> row : rows) {
                ContentValues values = new ContentValues();
                for (Map.Entry<String, String> column : row.entrySet()) {
                    // The JSON keys are used directly as column names, so a key that is not a
                    // column makes that row's insert fail.
                    values.put(column.getKey(), column.getValue());
                }
                // insert returns -1 instead of throwing on a constraint error, so a repeated
                // figure_title keeps the first row and skips later ones.
                db.insert(TABLE_FIGURES, null, values);
            }
        } catch (IOException e) {
            // On a read or parse failure the table exists but stays empty.
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * The method body is empty, so an upgrade leaves the existing table and rows untouched.
     */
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
            // figure_title is the primary key, so at most one row matches; if none matches, the
            // method falls through and returns null.
            if (cursor.moveToFirst()) {
                // The indexes 0 to 3 follow the order of the projection array above, not the
                // table's column order.
                return new DbData(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }
        }
        return null;
    }
}
