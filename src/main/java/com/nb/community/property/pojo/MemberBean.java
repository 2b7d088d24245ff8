/*
 * Holds one property staff member, parsed with Gson by exact field names, and is Serializable so
 * it can travel in an Intent or Bundle. Equality and the hash use only Name, Pisition and Age, so
 * two records that differ only in Remark or images count as the same member.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 物业员工
 */
public class MemberBean implements Serializable {

    private String Name;
    private String Pisition;
    private int Age;
    private String Remark;
    private String Img;
    private String Img2;
    private String Img3;

    public static MemberBean fromJson(String s) {
        return new Gson().fromJson(s, MemberBean.class);
    }

    public String getName() {
        return Name;
    }

    public String getPisition() {
        return Pisition;
    }

    public int getAge() {
        return Age;
    }

    public String getRemark() {
        return Remark;
    }

    public String getImg() {
        return Img;
    }

    public String getImg2() {
        return Img2;
    }

    public String getImg3() {
        return Img3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemberBean that = (MemberBean) o;
        // A null name or position equals only another null, so a missing field never throws here.
        return Age == that.Age && (Name != null ? Name.equals(that.Name) : that.Name == null)
                && (Pisition != null ? Pisition.equals(that.Pisition) : that.Pisition == null);
    }

    @Override
    public int hashCode() {
        // Null strings hash as 0; e.g. Name null, Pisition null and Age 30 give 31*(31*0+0)+30 =
        // 30.
        int result = Name != null ? Name.hashCode() : 0;
        result = 31 * result + (Pisition != null ? Pisition.hashCode() : 0);
        return 31 * result + Age;
    }
}
