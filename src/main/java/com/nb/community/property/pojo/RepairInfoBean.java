/*
 * Holds the detailed view of one repair request, filled by Gson through a static parser created on
 * first use. That parser reads dates as yyyy-MM-dd HH:mm and treats the field names as the JSON
 * keys. Several getters shape data for display: the end date comes back as formatted text, each
 * image getter turns an empty or null address into null, and getOriginalList gathers the usable
 * original-image addresses in slot order. Other fields pass through unchanged, including the duty
 * details, which are kept as plain strings.
 */
package com.nb.community.property.pojo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepairInfoBean {

    private Date EndDate;
    private String Description;
    private String ImageOriginal1;
    private String ImageOriginal2;
    private String ImageOriginal3;
    private String ImageOriginal4;
    private String ImageThumbnail1;
    private String ImageThumbnail2;
    private String ImageThumbnail3;
    private String ImageThumbnail4;
    private String Name;
    private String Phone;
    private String Address;
    private int Status;
    private Date AddDate;
    private String DutyUserName;
    private String DutyDescription;
    /**
     * Kept as a String, so Gson copies the text as given instead of parsing it with the date
     * pattern.
     */
    private String DutyAdddate;

    public String getDutyAdddate() {
        return DutyAdddate;
    }

    public void setDutyAdddate(String dutyAdddate) {
        DutyAdddate = dutyAdddate;
    }

    public String getDutyUserName() {
        return DutyUserName;
    }

    public void setDutyUserName(String dutyUserName) {
        DutyUserName = dutyUserName;
    }

    public String getDutyDescription() {
        return DutyDescription;
    }

    public void setDutyDescription(String dutyDescription) {
        DutyDescription = dutyDescription;
    }

    /**
     * Null until the first fromJson call fills it through initGson.
     */
    private static Gson gson;

    private static void initGson() {
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
    }

    public static RepairInfoBean fromJson(String s) {
        if (gson == null) {
            // Must run before the parse below, because initGson assigns the static field instead
            // of returning a parser.
            initGson();
        }
        // Keys that match no field are skipped, and missing keys leave the defaults: null for
        // objects and zero for Status.
        return gson.fromJson(s, RepairInfoBean.class);
    }

    @Override
    public String toString() {
        return "RepairInfoBean{" +
                "EndDate=" + EndDate +
                ", Description='" + Description + '\'' +
                ", ImageOriginal1='" + ImageOriginal1 + '\'' +
                ", ImageOriginal2='" + ImageOriginal2 + '\'' +
                ", ImageOriginal3='" + ImageOriginal3 + '\'' +
                ", ImageOriginal4='" + ImageOriginal4 + '\'' +
                ", ImageThumbnail1='" + ImageThumbnail1 + '\'' +
                ", ImageThumbnail2='" + ImageThumbnail2 + '\'' +
                ", ImageThumbnail3='" + ImageThumbnail3 + '\'' +
                ", ImageThumbnail4='" + ImageThumbnail4 + '\'' +
                ", Name='" + Name + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Address='" + Address + '\'' +
                ", Status=" + Status +
                ", AddDate=" + AddDate +
                '}';
    }

    /**
     * Returns text in the same pattern Gson parsed, not a Date. An unset EndDate gives an empty
     * string. A new formatter is made on every call rather than shared.
     */
    public String getEndDate() {
        if (EndDate == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(EndDate).toString();
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImageOriginal1() {
        // TextUtils.isEmpty treats null and "" alike, so callers need only a null check, and the
        // same rule holds for every image getter below.
        return TextUtils.isEmpty(ImageOriginal1) ? null : ImageOriginal1;
    }

    //获取所有原图地址，跳过上传目录本身
    public List<String> getOriginalList() {
        // Worked case: slot 1 set, slot 2 empty, slot 3 set and slot 4 equal to the upload address
        // give a two-item list of slots 1 and 3, in that order. With nothing usable the list is
        // empty, never null. The null test must come first, because equals is called on the
        // getter's result.
        List<String> imagesOriginal1List = new ArrayList<>();
        if ((getImageOriginal1() != null) && !getImageOriginal1().equals("http://www.community.example/upload"))
            imagesOriginal1List.add(getImageOriginal1());
        if ((getImageOriginal2() != null) && !getImageOriginal2().equals("http://www.community.example/upload"))
            imagesOriginal1List.add(getImageOriginal2());
        if ((getImageOriginal3() != null) && !getImageOriginal3().equals("http://www.community.example/upload"))
            imagesOriginal1List.add(getImageOriginal3());
        if ((getImageOriginal4() != null) && !getImageOriginal4().equals("http://www.community.example/upload"))
            imagesOriginal1List.add(getImageOriginal4());
        return imagesOriginal1List;
    }

    public void setImageOriginal1(String imageOriginal1) {
        ImageOriginal1 = imageOriginal1;
    }

    public String getImageOriginal2() {
        return TextUtils.isEmpty(ImageOriginal2) ? null : ImageOriginal2;
    }

    public void setImageOriginal2(String imageOriginal2) {
        ImageOriginal2 = imageOriginal2;
    }

    public String getImageOriginal3() {
        return TextUtils.isEmpty(ImageOriginal3) ? null : ImageOriginal3;
    }

    public void setImageOriginal3(String imageOriginal3) {
        ImageOriginal3 = imageOriginal3;
    }

    public String getImageOriginal4() {
        return TextUtils.isEmpty(ImageOriginal4) ? null : ImageOriginal4;
    }

    public void setImageOriginal4(String imageOriginal4) {
        ImageOriginal4 = imageOriginal4;
    }

    public String getImageThumbnail1() {
        return TextUtils.isEmpty(ImageThumbnail1) ? null : ImageThumbnail1;
    }

    public void setImageThumbnail1(String imageThumbnail1) {
        ImageThumbnail1 = imageThumbnail1;
    }

    public String getImageThumbnail2() {
        return TextUtils.isEmpty(ImageThumbnail2) ? null : ImageThumbnail2;
    }

    public void setImageThumbnail2(String imageThumbnail2) {
        ImageThumbnail2 = imageThumbnail2;
    }

    public String getImageThumbnail3() {
        return TextUtils.isEmpty(ImageThumbnail3) ? null : ImageThumbnail3;
    }

    public void setImageThumbnail3(String imageThumbnail3) {
        ImageThumbnail3 = imageThumbnail3;
    }

    public String getImageThumbnail4() {
        return TextUtils.isEmpty(ImageThumbnail4) ? null : ImageThumbnail4;
    }

    public void setImageThumbnail4(String imageThumbnail4) {
        ImageThumbnail4 = imageThumbnail4;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Returned as the raw number, with no label mapping.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public Date getAddDate() {
        return AddDate;
    }

    public void setAddDate(Date addDate) {
        AddDate = addDate;
    }
}
