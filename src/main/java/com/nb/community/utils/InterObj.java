/*
 * Keeps process-wide values in static fields so one screen can store an object and a later screen
 * can read it back without passing it through intents. Each setter replaces the stored reference
 * and each getter returns it as is, with no copy, so writer and readers share the same object and
 * later edits are visible to all. Nothing is cleared automatically: a value stays until a setter
 * overwrites it or the process ends, and an unset reference reads as null. The one method with a
 * side effect is setIsBackground, which broadcasts when the foreground state flips.
 */
package com.nb.community.utils;

import android.content.Context;
import android.content.Intent;

import com.nb.community.entity.FlowResult;
import com.nb.community.webserver.bean.Address;
import com.nb.community.webserver.bean.BulletinBean;
import com.nb.community.webserver.bean.CommodityInfo;
import com.nb.community.webserver.bean.OrderInfo;
import com.nb.community.webserver.bean.OrderItemBean;

import java.io.File;
import java.util.ArrayList;

public class InterObj {
    private static String passport;
    private static File passportPhoto;

    public static String getPassport() {
        return passport;
    }

    public static void setPassport(String Passport) {
        passport = Passport;
    }

    public static File getPassportPhoto() {
        return passportPhoto;
    }

    /**
     * Holds the File reference only; nothing here reads or deletes the file.
     */
    public static void setPassportPhoto(File photo) {
        passportPhoto = photo;
    }

    /**
     * Defaults to 0 until set, so readers cannot tell an unset ID from a stored 0; mGoodsID
     * behaves the same way.
     */
    private static int mIntentChooseID;
    private static String mIntentCommodityClassName,mIntentCommodityPClassId,mIntentCommodityClassId;
    private static int mGoodsID;
    private static Address mAddress;
    private static OrderInfo mIntentOrder;
    private static CommodityInfo mCommodityInfo;
    private static ArrayList<OrderItemBean> mIntentOrderItemBean;
    /**
     * Eleven independent BulletinBean slots, each with its own setter and getter; setting one
     * never resets the others.
     */
    private static BulletinBean mJiedao,mShequ,mQuyu,mCity,mUnitType,mBuild,mUnit,mRoom,mPostion,mPostiongx,mShengfen;
    private static FlowResult flowResult;



    /**
     * 判断程序是否切到后台
     */
    private static boolean isBackground = false;
    /**
     * 当前支付的订单的支付类型
     */
    private static int payType = 1;

    public static int getIntentChooseID() {
        return mIntentChooseID;
    }

    public static void setIntentChooseID(int intentChooseID) {
        // The zero written first is overwritten at once, so the net effect is a plain assignment.
        // The same holds for every setter here that clears before it assigns.
        mIntentChooseID = 0;
        mIntentChooseID = intentChooseID;
    }

    public static OrderInfo getIntentOrder() {
        return mIntentOrder;
    }

    public static void setIntentOrder(OrderInfo order) {
        mIntentOrder = null;
        mIntentOrder = order;
    }

    public static String getIntentCommodityClassId() {
        return mIntentCommodityClassId;
    }


    public static void setIntentCommodityClassId(String classId) {
        mIntentCommodityClassId = null;
        mIntentCommodityClassId = classId;
    }

    public static String getIntentCommodityPClassId() {
        return mIntentCommodityPClassId;
    }


    public static void setIntentCommodityPClassId(String pclassId) {
        mIntentCommodityPClassId = null;
        mIntentCommodityPClassId = pclassId;
    }

    public static String getIntentCommodityClassName() {
        return mIntentCommodityClassName;
    }


    public static void setIntentCommodityClassName(String className) {
        mIntentCommodityClassName = null;
        mIntentCommodityClassName = className;
    }
    public static int getmGoodsID() {
        return mGoodsID;// 商品id
    }

    public static void setmGoodsID(int mGoodsIDs) {
        mGoodsID = 0;
        mGoodsID = mGoodsIDs;
    }

    /**
     * The matching getter is getAdds, so the setter and getter names differ here.
     */
    public static void setAddress(Address mAdds) {

        mAddress = null;
        mAddress = mAdds;
    }
    public static Address getAdds() {

        return mAddress;
    }
    /**
     * The matching getter is getCommodityInfo. The caller's own instance is stored, so edits made
     * after this call are seen by later readers.
     */
    public static void setmIntentCommodity(CommodityInfo mCommodity) {

        mCommodityInfo = null;
        mCommodityInfo = mCommodity;
    }
    public static CommodityInfo getCommodityInfo() {

        return mCommodityInfo;
    }
    // 购物车清单
    public static ArrayList<OrderItemBean> getmIntentOrderItemBean() {
        return mIntentOrderItemBean;
    }

    /**
     * Stores the caller's list itself, so adding or removing items afterwards changes what
     * getmIntentOrderItemBean returns.
     */
    public static void setmIntentOrderItemBean(
            ArrayList<OrderItemBean> intentOrderItemBean) {
        mIntentOrderItemBean = null;
        mIntentOrderItemBean = intentOrderItemBean;
    }

    /**
     * The getter drops the m prefix (getJiedao), as do getShequ and getRoom.
     */
    public static void setmJiedao(BulletinBean mi) {
        mJiedao = null;
        mJiedao = mi;
    }
    public static BulletinBean getJiedao() {
        return mJiedao;
    }
    public static void setmShequ(BulletinBean mi) {
        mShequ = null;
        mShequ = mi;
    }
    public static BulletinBean getShequ() {
        return mShequ;
    }

    public static BulletinBean getmQuyu() {
        return mQuyu;
    }

    public static void setmQuyu(BulletinBean mBulletinBean) {
        mQuyu = null;
        mQuyu = mBulletinBean;
    }
    public static BulletinBean getmCity() {
        return mCity;
    }

    public static void setmCity(BulletinBean mBulletinBean) {
        mCity = null;
        mCity = mBulletinBean;
    }

    public static BulletinBean getmUnitType() {
        return mUnitType;
    }

    public static void setmUnitType(BulletinBean mBulletinBean) {
        mUnitType = null;
        mUnitType = mBulletinBean;
    }

    public static BulletinBean getmBuild() {
        return mBuild;
    }

    public static void setmBuild(BulletinBean mBulletinBean) {
        mBuild = null;
        mBuild = mBulletinBean;
    }
    public static BulletinBean getmUnit() {
        return mUnit;
    }

    public static void setmUnit(BulletinBean mBulletinBean) {
        mUnit = null;
        mUnit = mBulletinBean;
    }

    public static BulletinBean getRoom() {
        return mRoom;
    }

    public static void setRoom(BulletinBean mBulletinBean) {
        mRoom = null;
        mRoom = mBulletinBean;
    }
    public static BulletinBean getmPostion() {
        return mPostion;
    }

    public static void setmPostion(BulletinBean mBulletinBean) {
        mPostion = null;
        mPostion = mBulletinBean;
    }
    public static BulletinBean getmPostiongx() {
        return mPostiongx;
    }

    public static void setmPostiongx(BulletinBean mBulletinBean) {
        mPostiongx = null;
        mPostiongx = mBulletinBean;
    }
    public static BulletinBean getmShengfen() {
        return mShengfen;
    }

    public static void setmShengfen(BulletinBean mBulletinBean) {
        mShengfen = null;
        mShengfen = mBulletinBean;
    }
    /**
     * Returns 1 until setPayType is first called, because of the field's initializer.
     */
    public static int getPayType() {
        return payType;
    }

    /**
     * Any int is accepted; no range check is made.
     */
    public static void setPayType(int type) {
        payType = 1;
        payType = type;
    }

    /**
     * Public and mutable, so code can assign it directly and bypass setEmail; nick, realname,
     * phone and identity work the same way.
     */
    public static String email;

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String Email) {
        email = Email;
    }

    public static String nick;

    public static String getNick() {
        return nick;
    }

    public static void setNick(String Nick) {
        nick = Nick;
    }
    public static String realname;

    public static String getRealname() {
        return realname;
    }

    public static void setRealname(String RealName) {
        realname = RealName;
    }

    public static String phone;

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String Phone) {
        phone = Phone;
    }

    public static String identity;

    public static String getIdentity() {
        return identity;
    }

    public static void setIdentity(String Identity) {
        identity = Identity;
    }

    public static boolean isBackground() {
        return isBackground;
    }

    /**
     * Broadcasts only on a real change: calling with false and then true sends one intent, and a
     * second call with true sends none. The context is used only when a broadcast is sent. The
     * flag is updated before sending, so a receiver that calls isBackground sees the new value.
     */
    public static void setIsBackground(Context mContext,boolean isBg) {

        if (isBackground != isBg) {
            isBackground = isBg;
            Intent changeIntent = new Intent("ico.background.state.change");
            mContext.sendBroadcast(changeIntent);
        }
    }

    public static FlowResult getFlowResult() {
        return flowResult;
    }

    /**
     * The parameter shadows the field, hence the class-qualified assignment.
     */
    public static void setFlowResult(FlowResult flowResult) {
        InterObj.flowResult = flowResult;
    }
}
