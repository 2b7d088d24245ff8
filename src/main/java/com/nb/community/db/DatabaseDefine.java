/*
 * Names the orders table and its columns as string constants.
 */
package com.nb.community.db;

public class DatabaseDefine {
	/**
	 * Only the table name differs from its constant's name; every column constant holds the same
	 * text as its own name.
	 */
	public static final String order_table = "s_orders";
	public static final String order_id = "order_id";
	public static final String commodity_name = "commodity_name";
	public static final String commodity_id = "commodity_id";
	public static final String store_name = "store_name";
	public static final String store_id = "store_id";
	public static final String commodity_count = "commodity_count";
	public static final String price = "price";
	public static final String marketprice = "marketprice";
	public static final String pictures = "pictures";
	public static final String description = "description";
	public static final String city_id = "city_id";
	public static final String agencyaccountid = "agencyaccountid";
}
