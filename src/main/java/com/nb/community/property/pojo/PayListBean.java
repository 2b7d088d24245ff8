/*
 * Holds one property bill parsed with Gson by exact field names. It is Serializable so a whole
 * bill can be passed as an Intent extra, which the pay screen reads under PAYBEAN. Amounts and
 * dates stay as the server's strings and are never parsed. Equality and the hash depend only on
 * OrderNum.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 一笔物业费账单，PaymentStatus 为 0 表示未缴费；PropertyTotal 为本项金额，PropertyTotalo 为合计金额
 */
public class PayListBean implements Serializable {

    private String OrderNum;
    private String PropertyTotal;
    private String PropertyTotalo;
    private String PaymentTypeName;
    /**
     * An int, so a missing key reads as 0, the same as the unpaid value given in the class
     * comment.
     */
    private int PaymentStatus;
    private String PaymentStatusString;
    private String ExpireDate;
    private String PaymentDate;
    private String Address;
    private String Owner;
    private String RealName;

    public static PayListBean fromJson(String s) {
        return new Gson().fromJson(s, PayListBean.class);
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public String getPropertyTotal() {
        return PropertyTotal;
    }

    public String getPropertyTotalo() {
        return PropertyTotalo;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public String getPaymentStatusString() {
        return PaymentStatusString;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public String getPaymentDate() {
        return PaymentDate;
    }

    public String getAddress() {
        return Address;
    }

    public String getOwner() {
        return Owner;
    }

    public String getRealName() {
        return RealName;
    }

    /**
     * 同一订单号即同一账单
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PayListBean that = (PayListBean) o;
        // Two bills that both lack an order number compare equal, and both hash to 0.
        return OrderNum != null ? OrderNum.equals(that.OrderNum) : that.OrderNum == null;
    }

    @Override
    public int hashCode() {
        return OrderNum != null ? OrderNum.hashCode() : 0;
    }
}
