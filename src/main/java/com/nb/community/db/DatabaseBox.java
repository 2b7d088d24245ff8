/*
 * Process-wide holder for the app's SQLite database and an OrderDao, created lazily on the first
 * getInstance call. getOrderDao builds the DAO once from the context and database set so far, so
 * setApplicationContext and setDatabase must be called before it. Later changes do not reach a DAO
 * that already exists.
 */
package com.nb.community.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseBox {
	private SQLiteDatabase db;
	private OrderDao orderDao;
	private Context mContext;
	private static DatabaseBox dbbox;
	
	private DatabaseBox(){
	}
	
	public static DatabaseBox getInstance(){
		if(dbbox == null){
			dbbox = new DatabaseBox();
		}
		return dbbox;
	}
	
	public void setApplicationContext(Context context){
		mContext = context;
	}
	
	public void setDatabase(SQLiteDatabase database){
		db = database;
	}
	
	public boolean isDatabaseExist(){
		if(db != null){
			return true;
		}
		else{
			return false;
		}
	}
	
	public void closeDatebase(){
		if(db != null){
			db.close();
			db = null;
		}
	}
	
	public OrderDao getOrderDao(){
		if(orderDao == null){
			orderDao = new OrderDao(mContext, db);
		}
		return orderDao;
	}
}
