/*
 * Reads and writes shopping order items in the s_orders table of a database supplied by the
 * caller. commodity_id is the key for reading a count, updating it and deleting rows. Most methods
 * catch exceptions and report failure through their return value (-1, null or false) instead of
 * throwing. getMaxTableField keeps a static counter shared by every instance.
 */
package com.nb.community.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nb.community.webserver.bean.OrderItemBean;

import java.util.ArrayList;

public class OrderDao {

	private SQLiteDatabase singletonDb;
	Context context;
	/**
	 * This counter is shared across all OrderDao instances and all table and field names; 0 means
	 * no value has been cached yet.
	 */
	private static long currentUsingMaxId = 0L;
	public OrderDao(Context context, SQLiteDatabase db) {
		singletonDb = null;
		singletonDb = db;
		this.context = context;
	}

	public long insert(OrderItemBean mOrderItemBean){
		long order_Id = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("commodity_id",mOrderItemBean.getmCommodityId());
			cv.put("commodity_name",mOrderItemBean.getmCommodityName());
			cv.put("commodity_count",mOrderItemBean.getmCommodityCount());
			cv.put("agencyaccountid",mOrderItemBean.getmAgencyAccountId());
			cv.put("city_id",mOrderItemBean.getmCityId());
			// The small picture is stored in the pictures column, which getAllOrder reads back
			// through setmPictures.
			cv.put("pictures",mOrderItemBean.getmSmallPicture());
			cv.put("price",mOrderItemBean.getmPrice());
			cv.put("marketprice",mOrderItemBean.getmMarkePrice());
			cv.put("store_id",mOrderItemBean.getmStoreId());
			cv.put("store_name",mOrderItemBean.getmStoreName());
			cv.put("description", mOrderItemBean.getmDescription());

			// Returns the new rowid, or -1 if SQLite reports an error or an exception is caught.
			// order_id is not set here.
			order_Id = singletonDb.insert("s_orders", null, cv);
		}catch (Exception e){
			e.printStackTrace();
		}
		return order_Id;
	}
	public long getMaxTableField(String tableName, String idField) {
		// After the first call the database is not read again. If the first query finds a max of
		// 7, that call returns 8 and the next ones return 9 and then 10, whatever tableName and
		// idField are passed.
		if (currentUsingMaxId != 0L)
			return ++currentUsingMaxId;
		// The table and field names are concatenated into the SQL, so they must be valid SQL
		// identifiers.
		String sql =
				"select max("
						+ idField
						+ ") from "
						+ tableName;
		Cursor cursor = singletonDb.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			currentUsingMaxId = cursor.getLong(0) + 1L;
		}
		cursor.close();
		return currentUsingMaxId;
	}
	public ArrayList<OrderItemBean> getAllOrder(){
		ArrayList<OrderItemBean> listOrderItemBean = new ArrayList<OrderItemBean>();
		String [] columns = new String[] { "order_id","commodity_id", "commodity_name",
				"commodity_count","pictures",
				"agencyaccountid","city_id","marketprice"
				,"price","store_id","store_name"
				,"description"};
		Cursor c = null;
		try{
			// The column indexes read below follow the order of the columns array, starting with
			// order_id at 0.
			c = singletonDb.query("s_orders", columns, null, null, null, null, null);
		}catch (Exception e){
		}
		if (c.getCount()>0) {
			int count=0;
			while(c.moveToNext()){
				if(count<c.getCount()){
					OrderItemBean mOrderItemBean = new OrderItemBean();
					mOrderItemBean.setmOrderId(c.getLong(0));
					mOrderItemBean.setmCommodityId(c.getString(1));
					mOrderItemBean.setmCommodityName(c.getString(2));
					mOrderItemBean.setmCommodityCount(c.getInt(3));
					mOrderItemBean.setmPictures(c.getString(4));
					mOrderItemBean.setmAgencyAccountId(c.getString(5));
					mOrderItemBean.setmCityId(c.getString(6));
					mOrderItemBean.setmMarkePrice(c.getDouble(7));
					mOrderItemBean.setmPrice(c.getDouble(8));
					mOrderItemBean.setmStoreId(c.getString(9));
					mOrderItemBean.setmStoreName(c.getString(10));
					mOrderItemBean.setmDescription(c.getString(11));
					listOrderItemBean.add(mOrderItemBean);
					count++;
				}else break;
			}
		}
		c.close();
		return listOrderItemBean;
	}
	public String selectOrder(String mCommodityId){
		String mCommodityCount = null;
		String sql = "SELECT * from s_orders WHERE commodity_id =?";
		try{
			Cursor c = singletonDb.rawQuery(sql, new String[] {mCommodityId});
			while (c.moveToNext()){
				// If several rows share the commodity ID, the count from the last row read is
				// kept; no match or a caught exception gives null.
				mCommodityCount= c.getString(c.getColumnIndex("commodity_count"));
			}
			c.close();
		}catch (Exception e){
		}
		return mCommodityCount;
	}
	public int updateOrder(String mCommodityId,int count){
		int order_Id = -1;
		try {
			ContentValues cv = new ContentValues();
			cv.put("commodity_count",count);
			String[] args = { mCommodityId };

			// Returns the number of rows changed, 0 if no row has this commodity ID, or -1 after a
			// caught exception.
			order_Id = singletonDb.update("s_orders", cv, "commodity_id=?", args);
		}catch (Exception e){
			e.printStackTrace();
		}
		return order_Id;
	}
	public boolean deleteCommodity(String mCommodityId){
		boolean success = true;
		try {

			// Returns true even when no row matched, because the count of deleted rows is ignored.
			singletonDb.delete("s_orders",
					"commodity_id=?",
					new String[]{mCommodityId});
		}catch (Exception e){
			e.printStackTrace();
			success = false;
		}
		return success;
	}
	public boolean deleteCommodity(){
		boolean success = true;
		try {

			// A null where clause deletes every row in s_orders.
			singletonDb.delete("s_orders",
					null,
					null);
		}catch (Exception e){
			e.printStackTrace();
			success = false;
		}
		return success;
	}
}
