/*
 * Turns JSON text returned by the web service into the app's bean objects, with one static parse
 * method per response shape. Most methods share one pattern: a null input returns null; otherwise
 * an org.json array or object is walked and each element's keys are copied into a fresh bean
 * through setters. A JSONException then prints its stack trace and makes the method return null,
 * so callers get either a complete result or null, never a partial list. A few methods instead
 * hand the text to Jackson or Gson and let IOException or JSONException reach the caller.
 */
package com.nb.community.webserver;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.nb.community.entity.GetEquipmentList;
import com.nb.community.lock.BleLock;
import com.nb.community.webserver.bean.AdPictrueBean;
import com.nb.community.webserver.bean.Address;
import com.nb.community.webserver.bean.BulletinBean;
import com.nb.community.webserver.bean.BulletinInfo;
import com.nb.community.webserver.bean.Bulletins;
import com.nb.community.webserver.bean.CategoryChildlistBean;
import com.nb.community.webserver.bean.CategoryListBean;
import com.nb.community.webserver.bean.Comments;
import com.nb.community.webserver.bean.CommodityInfo;
import com.nb.community.webserver.bean.GuestUserBean;
import com.nb.community.webserver.bean.LockInfo;
import com.nb.community.webserver.bean.OrderInfo;
import com.nb.community.webserver.bean.OrderItemBean;
import com.nb.community.webserver.bean.StoreInfo;
import com.nb.community.webserver.bean.UnitBean;
import com.nb.community.webserver.bean.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * web服务json数据，转为javabean
 *
 */
public class JsonConverter {

    /**
     * Shared Jackson mapper, read here only by parseBulletinBean(byte[]); the other Jackson-based
     * methods build their own mapper per call. Jackson mappers can be shared across threads once
     * configured, so keeping this one static is allowed as long as no caller reconfigures it while
     * parsing.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 获取首页广告图片
     *
     * @param str
     * @return
     */
    public static List<AdPictrueBean> parseAdPictrueBean(String str) {
        // The list is created before the null check so the loop can add to it directly; a null
        // input replaces it with null instead of returning an empty list, and callers must tell
        // the two apart.
        List<AdPictrueBean> mList = new ArrayList<AdPictrueBean>();
        if (str == null) {
            mList = null;
        } else {
            try {
                // The response must be a bare JSON array of objects, and each object must carry
                // all seven keys read below, because getString throws on a missing key and that
                // drops the whole result.
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AdPictrueBean adPicture = new AdPictrueBean();
                    adPicture.setId(jsonObject.getString("id"));
                    // The same "url" value is written into both the advertise-image field and the
                    // url field (see also the setUrl call below), so the two always hold equal
                    // text after parsing.
                    adPicture.setAdvertiseImage(jsonObject.getString("url"));
                    adPicture.setName(jsonObject.getString("name"));
                    adPicture.setPic(jsonObject.getString("pic"));
                    adPicture.setTitle(jsonObject.getString("title"));
                    adPicture.setType(jsonObject.getString("type"));
                    adPicture.setUrl(jsonObject.getString("url"));
                    mList.add(adPicture);
                }
            } catch (JSONException e) {
                // Any malformed element discards everything parsed so far: with three ads where
                // the second lacks "title", the first ad is thrown away too and the method returns
                // null.
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }


    /**
     * 获取类别（购物首页）
     *
     * @param str
     * @return
     */
    public static List<CategoryListBean> parseCategoryBean(String str) {
        // Parses a top-level category array, together with each category's optional nested child
        // list, into CategoryListBean objects.
        List<CategoryListBean> mList = new ArrayList<CategoryListBean>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CategoryListBean mCategoryQu = new CategoryListBean();
                    mCategoryQu.setId(jsonObject.getString("id"));
                    mCategoryQu.setPic(jsonObject.getString("pic"));
                    mCategoryQu.setTitle(jsonObject.getString("title"));
                    mCategoryQu.setDescription(jsonObject.getString("description"));
                    // "haschild" is kept as text, not as a boolean; org.json's getString turns a
                    // JSON true into "true", so callers compare strings.
                    mCategoryQu.setHaschild(jsonObject.getString("haschild"));

                    // "childlist" is optional: a category without it keeps whatever child list the
                    // bean starts with, because setmList is never called for it.
                    if (jsonObject.has("childlist")) {
                        // getString on an array value returns the array's JSON text, which is
                        // parsed again just below; a "childlist" that is not an array makes new
                        // JSONArray throw, and the whole category list becomes null.
                        String child = jsonObject.getString("childlist");


                        List<CategoryChildlistBean> mListChild = new ArrayList<CategoryChildlistBean>();
                        JSONArray jsonArrayChild = new JSONArray(child);
                        for (int j = 0; j < jsonArrayChild.length(); j++) {
                            JSONObject jsonObjectChild = jsonArrayChild.getJSONObject(j);
                            CategoryChildlistBean mCategoryChildlistBean = new CategoryChildlistBean();

                            // Each child must have all six keys; a single bad child fails the
                            // whole call, not only its parent category.
                            mCategoryChildlistBean.setId(jsonObjectChild.getString("id"));
                            mCategoryChildlistBean.setParentId(jsonObjectChild.getString("parentId"));
                            mCategoryChildlistBean.setPic(jsonObjectChild.getString("pic"));
                            mCategoryChildlistBean.setTitle(jsonObjectChild.getString("title"));
                            mCategoryChildlistBean.setDescription(jsonObjectChild.getString("description"));
                            mCategoryChildlistBean.setHaschild(jsonObjectChild.getString("haschild"));
                            mListChild.add(mCategoryChildlistBean);
                        }
                        mCategoryQu.setmList(mListChild);
                    }
                    mList.add(mCategoryQu);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Failure anywhere, nested levels included, gives null rather than a partly filled
                // list.
                mList = null;
            }
        }

        return mList;
    }

    /**
     * 获取类别（购物首页-------广告栏）
     *
     * @param str
     * @return
     */
    public static List<CategoryListBean> parseCategoryBeanHome(String str) {
        // Same top-level parsing as parseCategoryBean with the same five required keys, but any
        // "childlist" is ignored, so the beans come back with no child entries set.
        List<CategoryListBean> mList = new ArrayList<CategoryListBean>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CategoryListBean mCategoryQu = new CategoryListBean();
                    mCategoryQu.setId(jsonObject.getString("id"));
                    mCategoryQu.setPic(jsonObject.getString("pic"));
                    mCategoryQu.setTitle(jsonObject.getString("title"));
                    mCategoryQu.setDescription(jsonObject.getString("description"));
                    mCategoryQu.setHaschild(jsonObject.getString("haschild"));
                    mList.add(mCategoryQu);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }


    /**
     * Encodes the text as UTF-8 and hands it to the byte overload; json must not be null, since
     * getBytes is called on it with no check.
     */
    public static UserInfo parseUserInfo(String json) throws IOException {
        return parseUserInfo(json.getBytes("UTF-8"));
    }

    /**
     * 解析用户详情json字符串
     *
     * @param jsonData 用户详情的json数据
     * @return UserInfo实体对象
     */
    public static UserInfo parseUserInfo(byte[] jsonData) throws IOException {
        // A new mapper is built on every call; malformed JSON, or fields Jackson cannot map onto
        // UserInfo, surface as IOException to the caller instead of being caught.
        ObjectMapper mapper = new ObjectMapper();
        UserInfo word = mapper.readValue(jsonData, UserInfo.class);


        // Empty values and the literal text "null" (in any case, e.g. "NULL") are both normalised
        // to a real null, so callers only need a single null check for email.
        if (TextUtils.isEmpty(word.getEmail())
                || word.getEmail().equalsIgnoreCase("null")) {
            word.setEmail(null);
        }
        // The identity field gets the same treatment as email: "" or "Null" becomes null, while
        // any other text is kept as it is.
        if (TextUtils.isEmpty(word.getIdentity())
                || word.getIdentity().equalsIgnoreCase("null")) {
            word.setIdentity(null);
        }

        return word;
    }

    /**
     * 获取商品信息 商品单品/商品详情  productinfo
     */
    public static CommodityInfo parseCommodity(String str) {
        // Parses a single product-detail object; the bean is created up front and replaced by null
        // on null input or on any JSONException.
        CommodityInfo mCommodityInfo = new CommodityInfo();
        if (str == null) {
            mCommodityInfo = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);

                List<String> mPic = new ArrayList<String>();

                // "bigPic" must be present: a JSON null reads back as the text "null" and leaves
                // the picture list empty, while a missing key throws and nulls the whole result. A
                // non-null value must be an array, or getJSONArray throws.
                if (!jsonObject.getString("bigPic").equals("null")) {
                    JSONArray pictureArray = jsonObject.getJSONArray("bigPic");
                    for (int i = 0; i < pictureArray.length(); i++) {

                        // Each element is stored through toString, so numbers or nested objects in
                        // the array become their text form; every entry is also printed to
                        // standard output.
                        mPic.add(pictureArray.get(i).toString());
                        System.out.println("商品详情图片" + pictureArray.get(i).toString());
                    }
                    // Both branches set a list, so after a successful parse bigPic is never null:
                    // for example "bigPic": null yields an empty list, and ["a.jpg","b.jpg"]
                    // yields two entries.
                    mCommodityInfo.setBigPic(mPic);
                } else {
                    mCommodityInfo.setBigPic(mPic);
                }
                
                // These ten keys are all required; unlike parseCommodityInfoList, "IsCategory" and
                // "TelPhone" are read with no has() guard, so a detail response without them
                // returns null.
                mCommodityInfo.setDescription(jsonObject.getString("description")); //商品描述  
                mCommodityInfo.setId(jsonObject.getString("id"));   //商品ID
                mCommodityInfo.setMarketprice(jsonObject.getString("marketprice"));  //原价
                mCommodityInfo.setPic(jsonObject.getString("pic"));  //商品图片
                mCommodityInfo.setPoints(jsonObject.getString("points"));  //商品积分
                mCommodityInfo.setSaleprice(jsonObject.getString("saleprice"));  //会员价
                mCommodityInfo.setSku(jsonObject.getString("sku"));
                mCommodityInfo.setTitle(jsonObject.getString("title"));   //商品名称
                mCommodityInfo.setIsCategory(jsonObject.getString("IsCategory"));
                mCommodityInfo.setTelPhone(jsonObject.getString("TelPhone"));
            } catch (JSONException e) {
                e.printStackTrace();
                mCommodityInfo = null;
            }
        }
        return mCommodityInfo;
    }

    /**
     * (店铺-----商品)获取商品列表  productlist
     */
    public static List<CommodityInfo> parseCommodityInfoList(String str) {
        // Unlike parseHomeCommodityList, the input here is an object whose "productlist" key holds
        // the array; a bare array makes new JSONObject throw, and the method returns null.
        List<CommodityInfo> mList = new ArrayList<CommodityInfo>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONObject obj = new JSONObject(str);
                JSONArray jsonArray = obj.getJSONArray("productlist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    CommodityInfo mCommodityInfo = new CommodityInfo();
                    // Six keys are mandatory for every product; those after them are read only
                    // when present.
                    mCommodityInfo.setId(jsonObject.getString("id"));   //商品ID
                    mCommodityInfo.setMarketprice(jsonObject.getString("marketprice"));  //原价
                    mCommodityInfo.setPic(jsonObject.getString("pic"));  //商品图片
                    mCommodityInfo.setPoints(jsonObject.getString("points"));  //商品积分
                    mCommodityInfo.setSaleprice(jsonObject.getString("saleprice"));  //会员价
                    mCommodityInfo.setTitle(jsonObject.getString("title"));   //商品名称  
                    // Optional fields are set only when their key exists, so absent ones keep the
                    // bean's initial value rather than causing a failure.
                    if (jsonObject.has("IsCategory")) {
                        mCommodityInfo.setIsCategory(jsonObject.getString("IsCategory"));
                    }
                    if (jsonObject.has("Exp")) {
                        mCommodityInfo.setExp(jsonObject.getString("Exp"));
                    }
                    if (jsonObject.has("Age")) {
                        mCommodityInfo.setAge(jsonObject.getString("Age"));
                    }

                    if (jsonObject.has("IsHome")) {
                        mCommodityInfo.setIsHome(jsonObject.getString("IsHome"));
                    }

                    if (jsonObject.has("GoodService")) {
                        mCommodityInfo.setGoodService(jsonObject.getString("GoodService"));
                    }

                    if (jsonObject.has("JiGuan")) {
                        mCommodityInfo.setJiGuan(jsonObject.getString("JiGuan"));
                    }

                    if (jsonObject.has("Degrees")) {
                        mCommodityInfo.setDegrees(jsonObject.getString("Degrees"));
                    }
                    mList.add(mCommodityInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }

    /**
     * 获取店铺  storeinfo
     */
    public static StoreInfo parseStore(String str) {
        // Parses one store object; all nine keys read below are required, and any missing one
        // turns the result into null.
        StoreInfo mStoreInfo = new StoreInfo();
        if (str == null) {
            mStoreInfo = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);

                mStoreInfo.setDescription(jsonObject.getString("description")); //店铺简介
                mStoreInfo.setId(jsonObject.getString("id"));
                mStoreInfo.setName(jsonObject.getString("name")); //店铺名称（用户名）
                mStoreInfo.setPhone(jsonObject.getString("phone")); //店铺电话
                mStoreInfo.setPic(jsonObject.getString("pic"));  //图片
                mStoreInfo.setPic1(jsonObject.getString("pic1"));  //图片
                mStoreInfo.setPic2(jsonObject.getString("pic2"));  //图片
                mStoreInfo.setQq(jsonObject.getString("qq")); //qq
                mStoreInfo.setShopName(jsonObject.getString("shopName")); //店铺名称

            } catch (JSONException e) {
                e.printStackTrace();
                mStoreInfo = null;
            }
        }
        return mStoreInfo;
    }

    /**
     * (附近店铺)获取店铺列表storelist
     */
    public static List<StoreInfo> parseStoreList(String str) {
        // Store list parsing: the array sits under "storelist" in a wrapper object, and only four
        // fields per store are filled.
        List<StoreInfo> mList = new ArrayList<StoreInfo>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONObject obj = new JSONObject(str);
                JSONArray jsonArray = obj.getJSONArray("storelist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StoreInfo mStoreInfo = new StoreInfo();
                    mStoreInfo.setId(jsonObject.getString("id"));
                    mStoreInfo.setName(jsonObject.getString("name")); //店铺名称（用户名）
                    mStoreInfo.setPic(jsonObject.getString("pic"));  //图片 
                    mStoreInfo.setShopName(jsonObject.getString("shopName")); //店铺名称
                    mList.add(mStoreInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }

    /**
     * 获取订单列表orderlist
     */
    public static List<OrderInfo> parseOrderList(String str) {
        // Order list parsing: the array sits under "orderlist", and each order needs the eleven
        // scalar keys plus "bigPic".
        List<OrderInfo> mList = new ArrayList<OrderInfo>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONObject obj = new JSONObject(str);
                JSONArray jsonArray = obj.getJSONArray("orderlist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    OrderInfo mOrderInfo = new OrderInfo();

                    mOrderInfo.setAmount(jsonObject.getString("amount"));
                    mOrderInfo.setoCode(jsonObject.getString("oCode"));
                    mOrderInfo.setoId(jsonObject.getString("oId"));  //订单ID
                    mOrderInfo.setOrderTotal(jsonObject.getString("orderTotal"));
                    mOrderInfo.setPaymentTypeName(jsonObject.getString("paymentTypeName"));
                    mOrderInfo.setShipName(jsonObject.getString("shipName"));
                    mOrderInfo.setShippingModeName(jsonObject.getString("shippingModeName"));
                    mOrderInfo.setShippingStatus(jsonObject.getString("shippingStatus"));
                    mOrderInfo.setStatus(jsonObject.getString("status"));
                    mOrderInfo.setStatusName(jsonObject.getString("statusName"));
                    mOrderInfo.setTime(jsonObject.getString("time"));

                    List<String> mPic = new ArrayList<String>();
                    // Same picture rule as parseCommodity, applied per order: JSON null gives an
                    // empty list, an array is copied element by element as text, and a missing key
                    // fails the whole list.
                    if (!jsonObject.getString("bigPic").equals("null")) {
                        JSONArray pictureArray = jsonObject.getJSONArray("bigPic");
                        for (int j = 0; j < pictureArray.length(); j++) {

                            mPic.add(pictureArray.get(j).toString());
                            System.out.println("商品图片" + pictureArray.get(j).toString());
                        }
                        mOrderInfo.setBigPic(mPic);
                    } else {
                        mOrderInfo.setBigPic(mPic);
                    }

                    mList.add(mOrderInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }

    /**
     * 获取消息或通知列表
     *
     * @param str
     * @return
     */
    public static List<BulletinBean> parseBulletinBean(String str) {
        // Reads a bare array of {"id","title"} objects; the same bean type is reused below for
        // several other id/name lists with different key names.
        List<BulletinBean> mList = new ArrayList<BulletinBean>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    BulletinBean mBulletinBean = new BulletinBean();
                    mBulletinBean.setId(jsonObject.getString("id"));
                    mBulletinBean.setTitle(jsonObject.getString("title"));
                    mList.add(mBulletinBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }

    /**
     * Byte-array overload that lets the shared Jackson mapper bind fields by name; every exception
     * is caught, so bad input yields null with only a printed stack trace, and no exception
     * reaches the caller.
     */
    public static BulletinBean parseBulletinBean(byte[] jsonData) {
        BulletinBean bulletinBean = null;
        try {
            bulletinBean = objectMapper.readValue(jsonData, BulletinBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bulletinBean;
    }

    /**
     * 首页 获取商品列表
     */
    public static List<CommodityInfo> parseHomeCommodityInfoList(String str) {
        // Takes a bare array of products, not a wrapper object, and fills only the six core
        // fields; every element must have all six.
        List<CommodityInfo> mList = new ArrayList<CommodityInfo>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONArray obj = new JSONArray(str);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);
                    CommodityInfo mCommodityInfo = new CommodityInfo();
                    mCommodityInfo.setId(jsonObject.getString("id"));   //商品ID
                    mCommodityInfo.setMarketprice(jsonObject.getString("marketprice"));  //原价
                    mCommodityInfo.setPic(jsonObject.getString("pic"));  //商品图片
                    mCommodityInfo.setPoints(jsonObject.getString("points"));  //商品积分
                    mCommodityInfo.setSaleprice(jsonObject.getString("saleprice"));  //会员价
                    mCommodityInfo.setTitle(jsonObject.getString("title"));   //商品名称
                    mList.add(mCommodityInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }


    /**
     * 首页 获取咨询列表
     */
    public static List<Bulletins> parseBulletins(String str) {
        // Expects an object whose "list" key holds the array; parseHomeBulletins reads the same
        // four fields from a bare array instead.
        List<Bulletins> mList = new ArrayList<Bulletins>();
        if (str == null) {
            mList = null;
        } else {
            try {
                JSONObject obj = new JSONObject(str);
                JSONArray jsonArray = obj.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Bulletins mBulletins = new Bulletins();
                    mBulletins.setCdate(jsonObject.getString("cdate"));
                    mBulletins.setContid(jsonObject.getString("contid"));
                    mBulletins.setPic(jsonObject.getString("pic"));
                    mBulletins.setTitle(jsonObject.getString("title"));
                    mList.add(mBulletins);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mList = null;
            }
        }
        return mList;
    }

    /**
     * 获取咨询详情
     */
    public static BulletinInfo parseBulletinInfo(String str) {
        // Parses one article-detail object; all five keys are required.
        BulletinInfo mBulletinInfo = new BulletinInfo();
        if (str == null) {
            mBulletinInfo = null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(str);
                mBulletinInfo.setDescription(jsonObject.getString("description"));
                mBulletinInfo.setId(jsonObject.getString("id"));
                mBulletinInfo.setPic(jsonObject.getString("pic"));
                mBulletinInfo.setSummary(jsonObject.getString("summary"));
                mBulletinInfo.setTitle(jsonObject.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
                mBulletinInfo = null;
            }
        }
        return mBulletinInfo;
    }
    
    /**
	 * 获取产品链表
	 * /获取首页 类名和产品链表
	 * @param jsonData
	 * @return
	 */
	public static HashMap<String,List<CommodityInfo>> parseHomeCommodityList(String jsonData){
		// Builds a map from each group's "ClassName" to the products listed under it. For example,
		// [{"ClassName":"Fruit","productlist":[p1,p2]}] gives {"Fruit": [p1, p2]}. Because it is a
		// HashMap, the order of groups in the array is not preserved.
		HashMap<String,List<CommodityInfo>> mMap = new HashMap<String, List<CommodityInfo>>();

		if(jsonData == null){
			mMap = null;
		}else{
			try {
				JSONArray jsonArray = new JSONArray(jsonData);
				for(int i = 0;i<jsonArray.length();i++){
					// A fresh list per group keeps each class's products separate; reusing one
					// list across iterations would make every key share the same products.
					List<CommodityInfo> mLists = new ArrayList<CommodityInfo>();

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// The product array is fetched as text through getString and parsed again two
					// lines down; a value that is not an array makes the JSONArray constructor
					// throw.
					String mProductlist = jsonObject.getString("productlist");
					String type = jsonObject.getString("ClassName");
					JSONArray jsonArrayList = new JSONArray(mProductlist);
					for (int j = 0; j < jsonArrayList.length(); j++) {
						JSONObject jsonObjectList = jsonArrayList.getJSONObject(j);
						CommodityInfo mMyCommodityBean = new CommodityInfo();
						mMyCommodityBean.setId(jsonObjectList.getString("id"));
						mMyCommodityBean.setMarketprice(jsonObjectList.getString("marketprice"));
						mMyCommodityBean.setPic(jsonObjectList.getString("pic"));
						mMyCommodityBean.setPoints(jsonObjectList.getString("points"));
						mMyCommodityBean.setSaleprice(jsonObjectList.getString("saleprice"));
						mMyCommodityBean.setTitle(jsonObjectList.getString("title"));
						mLists.add(mMyCommodityBean);
					}
					// Two groups with the same ClassName overwrite each other, so only the
					// products of the last one survive in the map.
					mMap.put(type, mLists);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mMap = null;
			}
		}
		return mMap;
	}

	/**
	 * 收货地址列表
	 * @param jsonData
	 * @return
	 */
	public static List<Address> parseAddressBean(String jsonData){
		// Reads a bare array of addresses, mapping the server keys onto the bean's fields: "sid"
		// becomes id, "sname" name, "celPhone" phone and "address" detail.
		List<Address> mList = new ArrayList<Address>();
		if(jsonData == null){
			mList = null;
		}else{
			try {
				JSONArray jsonArray = new JSONArray(jsonData);
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Address mAddress = new Address();
					// All seven keys are required per address; one incomplete entry returns null
					// for the whole list.
					mAddress.setId(jsonObject.getString("sid"));
					mAddress.setDetail(jsonObject.getString("address"));
					mAddress.setName(jsonObject.getString("sname"));
					mAddress.setPhone(jsonObject.getString("celPhone"));
					mAddress.setRegionId(jsonObject.getString("regionId"));
					mAddress.setRegionName(jsonObject.getString("regionName"));
					mAddress.setZipcode(jsonObject.getString("zipcode"));
					mList.add(mAddress);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}

	/**
	 * /获取首页 分类资讯接口
	 * @param str
	 * @return
	 */
	public static List<Bulletins> parseHomeBulletins(String str) {
		// Same fields and failure rules as parseBulletins, but the input is a bare array rather
		// than an object with a "list" key.
		List<Bulletins> mList = new ArrayList<Bulletins>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Bulletins mBulletins = new Bulletins();
					mBulletins.setCdate(jsonObject.getString("cdate"));
					mBulletins.setContid(jsonObject.getString("contid"));
					mBulletins.setPic(jsonObject.getString("pic"));
					mBulletins.setTitle(jsonObject.getString("title"));
					mList.add(mBulletins);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	
	/**
	 * Reuses BulletinBean as a plain id/title pair, filled here from "villid" and "villname".
	 */
	public static List<BulletinBean> parseSheQu(String str) {
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("villid"));
					mBulletinBean.setTitle(jsonObject.getString("villname"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	/**
	 * 街道
	 * @param str
	 * @return
	 */
	public static List<BulletinBean> parseStreet(String str) {
		// Street list: a bare array whose "sid" and "sname" become the id/title pair.
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("sid"));
					mBulletinBean.setTitle(jsonObject.getString("sname"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}

	/**
	 * 市区
	 * @param str
	 * @return
	 */
	public static List<BulletinBean> parseShiqu(String str) {
		// Region list: "regid" and "regname" become the id/title pair, the same mapping
		// parseProvince uses.
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("regid"));
					mBulletinBean.setTitle(jsonObject.getString("regname"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	
	/**
	 * 获取门锁列表
	 * @param str
	 * @return
	 */
	public static List<LockInfo> parseLock(String str) {
		// Lock list parsing: the array sits under "list" in a wrapper object, and each entry needs
		// "BuildingID", "builid" and "title", which are stored as separate fields.
		List<LockInfo> mList = new ArrayList<LockInfo>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONObject object = new JSONObject(str);
				JSONArray jsonArray = object.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					LockInfo mLockInfo = new LockInfo();
					mLockInfo.setBuildingID(jsonObject.getString("BuildingID"));
					mLockInfo.setBuilid(jsonObject.getString("builid"));
					mLockInfo.setTitle(jsonObject.getString("title"));
					mList.add(mLockInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	
	/**
	 * 获取门锁
	 * @param str
	 * @return
	 */
	public static List<BleLock> parseBleLock(String str) throws JSONException, IOException {
		 // Null input returns null without parsing; in every other case malformed JSON or a failed
		 // binding is not caught and is thrown to the caller.
		 List<BleLock>	mList = null;
        if (str != null) {
        	JSONObject object = new JSONObject(str);
        	// getString returns the JSON text of the "EquipmentList" array, which Jackson then
        	// parses again into beans.
        	String list = object.getString("EquipmentList");
        	ObjectMapper mapper = new ObjectMapper();
        	// The anonymous TypeReference keeps the element type List<BleLock> at runtime; with
        	// List.class alone, Jackson would produce maps instead of BleLock objects.
        	mList = mapper.readValue(list, new TypeReference<List<BleLock>>() {});
        }
        return mList;
	}
	/**
	 * 获取门锁
	 * @param str
	 * @return
	 */
	public static int parseWifiLock(String str) throws JSONException, IOException {
		// Returns 0 when the input is null; otherwise the value comes from the getIsWifi field of
		// the parsed response.
		int result = 0;
        if (str != null) {
    		Gson gson=new Gson();
    		// Gson binds the whole response onto GetEquipmentList by field name; the thrown
    		// JSONException and IOException in the signature come from no call made here.
    		GetEquipmentList getEquipmentList=gson.fromJson(str.toString(), GetEquipmentList.class);
    		result=getEquipmentList.getIsWifi();
        }
        return result;
	}

	/**
	 * （我的订单）订单详情 获取订单发货信息orderinfo
	 *
	 * @param str
	 * @return
	 */
	public static List<OrderItemBean> parseOrderItemBean(String str) {
		// Order line items are read from the "ordersgoods" array of a wrapper object.
		List<OrderItemBean> mList = new ArrayList<OrderItemBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONObject obj = new JSONObject(str);
				JSONArray jsonArray = obj.getJSONArray("ordersgoods");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					OrderItemBean mOrderItemBean = new OrderItemBean();
					// The server's "sku" value is stored through setmCityId, and "img", "name" and
					// "pid" become the picture, name and commodity id.
					mOrderItemBean.setmCityId(jsonObject.getString("sku"));
					// The price arrives as text and is turned into a double, e.g. "12.50" becomes
					// 12.5; text that is not a number raises NumberFormatException, which the
					// JSONException catch below does not handle, so it reaches the caller.
					mOrderItemBean.setmPrice(Double.parseDouble(jsonObject.getString("sellprice")));
					// "quantity" must be readable as an int, otherwise JSONException drops the
					// whole list.
					mOrderItemBean.setmCommodityCount(jsonObject.getInt("quantity"));
					mOrderItemBean.setmPictures(jsonObject.getString("img"));
					mOrderItemBean.setmCommodityName(jsonObject.getString("name"));
					mOrderItemBean.setmCommodityId(jsonObject.getString("pid"));
					mList.add(mOrderItemBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}

	/**
	 * （评论列表）获取评论列表
	 *
	 * @param str
	 * @return
	 */
	public static List<Comments> parseComments(String str) {
		// Comments are read from an array under the "productlist" key; "title", "date" and "text"
		// map to name, create time and content.
		List<Comments> mList = new ArrayList<Comments>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONObject obj = new JSONObject(str);
				JSONArray jsonArray = obj.getJSONArray("productlist");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Comments mOrderItemBean = new Comments();
					mOrderItemBean.setName(jsonObject.getString("title"));
					mOrderItemBean.setCreatetime(jsonObject.getString("date"));
					mOrderItemBean.setContent(jsonObject.getString("text"));
					mList.add(mOrderItemBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	/**
	 * 单位类型
	 * @param str
	 * @return
	 */
	
	public static List<BulletinBean> parseGetUnitType(String str) {
		// Unit types use capitalised keys, "Id" and "Name"; lowercase keys would be missing, and
		// the method would return null.
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("Id"));
					mBulletinBean.setTitle(jsonObject.getString("Name"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	
	
	/**
	 * 楼栋
	 */
	
	public static List<BulletinBean> parseBuildingNo(String str) {
		// Building list: "buid" and "buname" become the id/title pair.
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("buid"));
					mBulletinBean.setTitle(jsonObject.getString("buname"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	
	
	/**
	 * 单元号
	 */
	
	public static List<BulletinBean> parseUnit(String str) {
		// Unit number list: "unitid" and "unitname" become the id/title pair.
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("unitid"));
					mBulletinBean.setTitle(jsonObject.getString("unitname"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	
	
	/**
	 * 人员表--房号
	 */
	
	public static List<BulletinBean> parseRoom(String str) {
		// Room list: "roomid" and "roomname" become the id/title pair.
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("roomid"));
					mBulletinBean.setTitle(jsonObject.getString("roomname"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}

	/**
	 * 门禁列表---用户所在通道
	 */

	public static List<BulletinBean> parseUserThrough(String str) {
		// Each entry needs "id"; the title is optional and may come from either of two keys.
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("id"));
					// "ame" is checked after "name", so when both exist the "ame" value wins; when
					// neither exists the title stays unset.
					if (jsonObject.has("name")) {
						mBulletinBean.setTitle(jsonObject.getString("name"));
					}
					if (jsonObject.has("ame")) {
						mBulletinBean.setTitle(jsonObject.getString("ame"));
					}
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}

	/**
	 * 用户所在单位
	 * @param str
	 * @return
	 */
	public static List<UnitBean> parseUnits(String str) throws IOException, JSONException {
		// There is no null check here, unlike most methods: str must hold an object with a
		// "Certificationlist" key, and any parse or binding failure is thrown to the caller rather
		// than turned into null.
		JSONObject obj = new JSONObject(str);

		String userunit = obj.getString("Certificationlist");
		ObjectMapper mapper = new ObjectMapper();
    	// As in parseBleLock, the array's JSON text is parsed again by Jackson, and the
    	// TypeReference keeps the UnitBean element type.
    	List<UnitBean> list = mapper.readValue(userunit, new TypeReference<List<UnitBean>>() {});
		return list;
	}

	/**
	 * 来宾列表
	 * @param str
	 * @return
	 */
	public static List<GuestUserBean> parseGuestUnits(String str) {
		// Guest list parsing: the array sits under "subclasslist", and each entry needs all six
		// keys.
		List<GuestUserBean> mList = new ArrayList<GuestUserBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONObject obj = new JSONObject(str);
				JSONArray jsonArray = obj.getJSONArray("subclasslist");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					GuestUserBean mGuestUserBean = new GuestUserBean();
					mGuestUserBean.setAuditresult(jsonObject.getString("auditresult"));
					mGuestUserBean.setId(jsonObject.getString("id"));
					mGuestUserBean.setName(jsonObject.getString("name"));
					mGuestUserBean.setNickname(jsonObject.getString("nickname"));
					mGuestUserBean.setRelationship(jsonObject.getString("relationship"));
					mGuestUserBean.setPosition(jsonObject.getString("position"));
					mList.add(mGuestUserBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}
	
	
	
	/**
	 * Province list: a bare array using the same "regid"/"regname" keys and id/title mapping as
	 * parseShiqu.
	 */
	public static List<BulletinBean> parseProvince(String str) {
		List<BulletinBean> mList = new ArrayList<BulletinBean>();
		if (str == null) {
			mList = null;
		} else {
			try {
				JSONArray jsonArray = new JSONArray(str);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					BulletinBean mBulletinBean = new BulletinBean();
					mBulletinBean.setId(jsonObject.getString("regid"));
					mBulletinBean.setTitle(jsonObject.getString("regname"));
					mList.add(mBulletinBean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mList = null;
			}
		}
		return mList;
	}

}
