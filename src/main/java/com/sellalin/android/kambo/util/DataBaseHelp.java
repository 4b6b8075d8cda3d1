/*
 * Single SQLiteOpenHelper for the app's database file. getInstance creates it once from the
 * application context, onCreate builds the three tables on first open, and a version change drops
 * all three tables and builds them again empty.
 */
package com.sellalin.android.kambo.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base de datos local con las tablas IMAGEN, MESSAGE y NOTIFICATION que leen los DAO.
 */
public class DataBaseHelp extends SQLiteOpenHelper {

    private static final String LOG = "DataBaseHelp";

    private static final String DATABASE_NAME = "kambo.db";
    /**
     * Raising DATABASE_VERSION runs onUpgrade, which deletes every stored image, message and
     * notification instead of migrating them.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String CREATE_TABLE_IMAGEN = "CREATE TABLE IMAGEN ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "idBackend TEXT, "
            + "lastUpdate INTEGER, "
            + "base64 TEXT, "
            + "name TEXT, "
            + "type_imagen_fk INTEGER, "
            + "width INTEGER DEFAULT 0, "
            + "height INTEGER DEFAULT 0)";

    private static final String CREATE_TABLE_MESSAGE = "CREATE TABLE MESSAGE ("
            + "idmessage INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "message TEXT, "
            + "code TEXT, "
            + "idlanguage INTEGER)";

    /**
     * NOTIFICATION has no primary key or unique constraint, so the same backend id can be stored
     * twice; NotificationService empties the table before inserting a new set.
     */
    private static final String CREATE_TABLE_NOTIFICATION = "CREATE TABLE NOTIFICATION ("
            + "ID_BACKEND TEXT, "
            + "STATE TEXT)";

    private static DataBaseHelp instance;

    private DataBaseHelp(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized, so threads that open the database at the same time still share one helper; the
     * static field keeps the application context, not the caller's.
     */
    public static synchronized DataBaseHelp getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseHelp(context.getApplicationContext());
        }
        return instance;
    }

    public static String getLog() {
        return LOG;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_IMAGEN);
        db.execSQL(CREATE_TABLE_MESSAGE);
        db.execSQL(CREATE_TABLE_NOTIFICATION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS IMAGEN");
        db.execSQL("DROP TABLE IF EXISTS MESSAGE");
        db.execSQL("DROP TABLE IF EXISTS NOTIFICATION");
        onCreate(db);
    }
}
