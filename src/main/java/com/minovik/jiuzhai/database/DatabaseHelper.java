/*
 * Creates the local SQLite database that stores ticket orders in one flat order_info table. The
 * table has one row per order item, and the order-level fields are repeated on each row.
 * OrderInfoDAO opens the database through this helper, and SQLiteOpenHelper calls onCreate only
 * when the database file is first created.
 */
package com.minovik.jiuzhai.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库helper类，负责创建和升级数据库
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	/** 数据库名称*/
	private static final String name = "jiuzhaigou_db";
	
	/** 数据库版本*/
	private static final int version = 1;
	
	public DatabaseHelper(Context context) {
		super(context, name, null, version);
	}
	
	/**
	 * A version higher than the stored one makes SQLiteOpenHelper call onUpgrade, which here
	 * leaves the tables unchanged.
	 */
	public DatabaseHelper(Context context, int version) {
		super(context, name, null, version);
	}
	
	/**
	 * 创建数据表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets the statement run without error when the table is already present;
		// every column except id is stored as text.
		db.execSQL("CREATE TABLE IF NOT EXISTS order_info " +
				"(id integer primary key autoincrement," +
				" username varchar(20), " +
				"idnum varchar(18)," +
				"phone varchar(20)," +
				"tradeno varchar(30), " +
				"orid varchar(30), " +
				"b2borid varchar(14), " +
				"orderdate varchar(10), " +
				"haspaid varchar(6), " +
				"totalprice varchar(20)," +
				"sztickettypename varchar(12)," +
				"szcrowdkindname varchar(12), " +
				"icrowdkindid varchar(3), " +
				"iscenicid varchar(3)," +
				"itickettypeid varchar(10)," +
				"num varchar(3)," +
				"mactualsaleprice varchar(5)," +
				"playtime varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
