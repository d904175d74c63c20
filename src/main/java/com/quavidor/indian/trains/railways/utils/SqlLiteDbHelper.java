package com.quavidor.indian.trains.railways.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundled train database (assets/trains.db, table trains with number and name). Its
 * PRAGMA user_version equals DATABASE_VERSION, so the copied file is opened as it is.
 */
public class SqlLiteDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "trains.db";
    private static final int DATABASE_VERSION = 1;
    private final Context context;

    public SqlLiteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Copies the database out of the assets, once: a copy already in place is kept.
     */
    public void CopyDataBaseFromAsset() throws IOException {
        File database = context.getDatabasePath(DATABASE_NAME);
        if (database.exists()) {
            return;
        }
        database.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DATABASE_NAME);
        OutputStream out = new FileOutputStream(database);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Every train as "NNNNN Train Name", by number.
     */
    public String[] getTrainList() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT number || ' ' || name FROM trains ORDER BY number", null);
        try {
            String[] trains = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                trains[i] = cursor.getString(0);
            }
            return trains;
        } finally {
            cursor.close();
            close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The database comes ready-made from the assets.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only one version.
    }
}
