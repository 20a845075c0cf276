/*
 * Opens a SQLite database whose folder and file name are copied from GetLocalImage, and runs small
 * read-only queries against its station and image-offset tables. Each query method calls
 * openSqlite first, which reuses the shared static connection while it is open and reopens it
 * otherwise. The query methods close their cursor on every path, return an empty list or "" when
 * nothing is found or a query fails, and let only TrueMapException from opening escape.
 * getdoubleInfo turns a stored decimal string into a double scaled down by ten billion.
 */
package com.qualelin;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.OfflineImage.GetLocalImage;
import com.qualelin.TV.Station.Coord;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

public class GetInfoFromDB {
    public static final String Table_TrueMap_HdfImageOffSet = "TrueMap_HdfImageOffSet";
    public static final String Table_TrueMap_Marker = "TrueMap_Marker";
    public static final String Table_TrueMap_Marker_Attribute = "TrueMap_Marker_Attribute";
    public static final String Table_TrueMap_Symbol = "TrueMap_Symbol";
    public static final String Table_Truemap_Junction = "Truemap_Junction";
    public static final String Table_Truemap_station = "Truemap_station";
    public static final String Table_truemap_segment = "Truemap_segment";
    /**
     * Filled from GetLocalImage on every openSqlite call, so it reflects the latest configured
     * folder.
     */
    public static String mStrDataBasePath = null;
    /**
     * Shared by all query methods and never closed here; a closed handle is noticed by isOpen and
     * reopened.
     */
    static SQLiteDatabase mSQLDB = null;
    public static String dbName = "truemap.db";

    /**
     * Must run before any query; if opening fails for any reason, the failure is reported as
     * TrueMapException from throwNotFindDB.
     */
    public static void openSqlite() throws TrueMapException {
        mStrDataBasePath = GetLocalImage.mStrDataBasePath;
        dbName = GetLocalImage.dbName;
        if (mSQLDB == null || !mSQLDB.isOpen()) {
            File file = new File(String.valueOf(mStrDataBasePath) + "/" + dbName);
            try {
                mSQLDB = SQLiteDatabase.openDatabase(file.getPath(), (SQLiteDatabase.CursorFactory) null, 16);
            } catch (Exception e) {
                TrueMapException.throwNotFindDB();
            }
        }
    }

    /**
     * Exact division by a power of ten always terminates, so no rounding mode is needed; for
     * example "1234567890123" becomes 123.4567890123. A string that is not a decimal number throws
     * NumberFormatException.
     */
    static double getdoubleInfo(String info) {
        return new BigDecimal(info).divide(BigDecimal.valueOf(getThousandMillion())).doubleValue();
    }

    private static long getThousandMillion() {
        return Long.parseLong("10000000000");
    }

    /**
     * Reads X and Y from the first count station rows in query order. If count exceeds the row
     * count, reading past the last row throws, and the catch returns the coordinates gathered so
     * far.
     */
    static ArrayList<Coord> getSameLonLat(int count) throws TrueMapException {
        Cursor cur = null;
        ArrayList<Coord> result = new ArrayList<>();
        openSqlite();
        try {
            String sqlExe = "select Guid,X,Y from Truemap_station";
            cur = mSQLDB.rawQuery(sqlExe, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    for (int i = 0; i < count; i++) {
                        double disX = cur.getDouble(cur.getColumnIndex("X"));
                        double disY = cur.getDouble(cur.getColumnIndex("Y"));
                        Coord coord = new Coord(disX, disY);
                        result.add(coord);
                        cur.moveToNext();
                    }
                } else {
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cur != null) {
                cur.close();
            }
            return result;
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
    }

    /**
     * Returns the ImageName of the first offset row, or "" when the table is empty or the query
     * fails.
     */
    static String getOneImageID() throws TrueMapException {
        Cursor cur = null;
        String imageID = "";
        openSqlite();
        try {
            String sqlExe = "select ImageName from TrueMap_HdfImageOffSet limit 1 Offset 0";
            cur = mSQLDB.rawQuery(sqlExe, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    imageID = cur.getString(cur.getColumnIndex("ImageName"));
                } else {
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return imageID;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cur != null) {
                cur.close();
            }
            return imageID;
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
    }

    /**
     * Same lookup as the no-argument form but skips offset rows first, so offset 0 matches it; an
     * offset past the end yields "".
     */
    static String getOneImageID(int offset) throws TrueMapException {
        Cursor cur = null;
        String imageID = "";
        openSqlite();
        try {
            String sqlExe = "select ImageName from TrueMap_HdfImageOffSet limit 1 Offset " + offset;
            cur = mSQLDB.rawQuery(sqlExe, null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    imageID = cur.getString(cur.getColumnIndex("ImageName"));
                } else {
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return imageID;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cur != null) {
                cur.close();
            }
            return imageID;
        } catch (Throwable th) {
            if (cur != null) {
                cur.close();
            }
            throw th;
        }
    }
}
