/*
 * Holds one repair record that Gson fills from JSON, and since Gson uses the field names as JSON
 * keys, the capitalized names must stay as they are for parsing to reach them. fromJson builds one
 * static Gson the first time it is called, with dates read in the pattern yyyy-MM-dd HH:mm. It
 * then parses the text and logs the result before returning it. The accessors read and write
 * fields directly, except the status getter, which turns the stored number into a display label.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nb.community.property.azeutil.LogUtil;

import java.io.Serializable;
import java.util.Date;

public class RepairBean implements Serializable{

    private String ImageThumbnail4;
    private String ImageThumbnail3;
    private String ImageThumbnail2;
    private String ImageThumbnail1;
    private String ImageOriginal4;
    private String ImageOriginal3;
    private String ImageOriginal2;
    private String ImageOriginal1;
    private String Description;
    /**
     * Numeric status; only the value zero is treated specially, see getRepairStatus.
     */
    private int RepairStatus;
    private String PropertyRepairId;
    private Date EndDate;
    private Date AddDate;

    /**
     * Shared parser that stays null until the first fromJson call creates it, and is then reused
     * by every later call.
     */
    private static Gson gson;

    private static Gson initGson() {
        // Dates in the JSON must match this minute-precision pattern to be mapped onto AddDate and
        // EndDate.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();
    }
    public static RepairBean fromJson(String s) {
        if (gson == null) {
            gson = initGson();
        }
        // Keys that match no field are skipped, and missing keys leave the defaults: null for
        // objects and zero for RepairStatus.
        RepairBean repairBean = gson.fromJson(s, RepairBean.class);
        // Logs every parsed record, and this call dereferences the result, so input that Gson maps
        // to null, such as an empty string, ends here instead of returning null.
        LogUtil.i("RepairBean",repairBean.toString());
        return repairBean;
    }

    @Override
    public String toString() {
        return "RepairBean{" +
                "ImageThumbnail4='" + ImageThumbnail4 + '\'' +
                ", ImageThumbnail3='" + ImageThumbnail3 + '\'' +
                ", ImageThumbnail2='" + ImageThumbnail2 + '\'' +
                ", ImageThumbnail1='" + ImageThumbnail1 + '\'' +
                ", ImageOriginal4='" + ImageOriginal4 + '\'' +
                ", ImageOriginal3='" + ImageOriginal3 + '\'' +
                ", ImageOriginal2='" + ImageOriginal2 + '\'' +
                ", ImageOriginal1='" + ImageOriginal1 + '\'' +
                ", Description='" + Description + '\'' +
                ", RepairStatus=" + RepairStatus +
                ", PropertyRepairId='" + PropertyRepairId + '\'' +
                ", EndDate=" + EndDate +
                ", AddDate=" + AddDate +
                '}';
    }

    public Date getAddDate() {
        return AddDate;
    }

    public void setAddDate(Date addDate) {
        AddDate = addDate;
    }

    public Date getEndDate() {
        return EndDate;
    }

    public void setEndDate(Date endDate) {
        EndDate = endDate;
    }

    public String getPropertyRepairId() {
        return PropertyRepairId;
    }

    public void setPropertyRepairId(String propertyRepairId) {
        PropertyRepairId = propertyRepairId;
    }

    public String getRepairStatus() {
        // Returns a label, not the stored int: zero gives "未处理" and every other value, negatives
        // included, gives "已处理", while the setter still takes the raw number.
        return RepairStatus==0?"未处理":"已处理";
    }

    public void setRepairStatus(int repairStatus) {
        RepairStatus = repairStatus;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getImageOriginal1() {
        return ImageOriginal1;
    }

    public void setImageOriginal1(String imageOriginal1) {
        ImageOriginal1 = imageOriginal1;
    }

    public String getImageOriginal2() {
        return ImageOriginal2;
    }

    public void setImageOriginal2(String imageOriginal2) {
        ImageOriginal2 = imageOriginal2;
    }

    public String getImageOriginal3() {
        return ImageOriginal3;
    }

    public void setImageOriginal3(String imageOriginal3) {
        ImageOriginal3 = imageOriginal3;
    }

    public String getImageOriginal4() {
        return ImageOriginal4;
    }

    public void setImageOriginal4(String imageOriginal4) {
        ImageOriginal4 = imageOriginal4;
    }

    public String getImageThumbnail1() {
        return ImageThumbnail1;
    }

    public void setImageThumbnail1(String imageThumbnail1) {
        ImageThumbnail1 = imageThumbnail1;
    }

    public String getImageThumbnail2() {
        return ImageThumbnail2;
    }

    public void setImageThumbnail2(String imageThumbnail2) {
        ImageThumbnail2 = imageThumbnail2;
    }

    public String getImageThumbnail3() {
        return ImageThumbnail3;
    }

    public void setImageThumbnail3(String imageThumbnail3) {
        ImageThumbnail3 = imageThumbnail3;
    }

    public String getImageThumbnail4() {
        return ImageThumbnail4;
    }

    public void setImageThumbnail4(String imageThumbnail4) {
        ImageThumbnail4 = imageThumbnail4;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RepairBean repairBean = (RepairBean) o;

        // Equality rests on only the two dates, the repair id and the description, each compared
        // null-safely, so two nulls match but a null and a non-null do not.
        if (AddDate != null ? !AddDate.equals(repairBean.AddDate) : repairBean.AddDate != null)
            return false;
        if (EndDate != null ? !EndDate.equals(repairBean.EndDate) : repairBean.EndDate != null)
            return false;
        if (PropertyRepairId != null ? !PropertyRepairId.equals(repairBean.PropertyRepairId) : repairBean.PropertyRepairId != null)
            return false;
        return !(Description != null ? !Description.equals(repairBean.Description) : repairBean.Description != null);

    }

    @Override
    public int hashCode() {
        // Folds each field into the result with the usual multiply-by-31 step, where a null field
        // counts as zero and the status int is added as it is.
        int result = AddDate != null ? AddDate.hashCode() : 0;
        result = 31 * result + (EndDate != null ? EndDate.hashCode() : 0);
        result = 31 * result + (PropertyRepairId != null ? PropertyRepairId.hashCode() : 0);
        result = 31 * result + RepairStatus;
        result = 31 * result + (Description != null ? Description.hashCode() : 0);
        result = 31 * result + (ImageOriginal1 != null ? ImageOriginal1.hashCode() : 0);
        result = 31 * result + (ImageOriginal2 != null ? ImageOriginal2.hashCode() : 0);
        result = 31 * result + (ImageOriginal3 != null ? ImageOriginal3.hashCode() : 0);
        result = 31 * result + (ImageOriginal4 != null ? ImageOriginal4.hashCode() : 0);
        result = 31 * result + (ImageThumbnail1 != null ? ImageThumbnail1.hashCode() : 0);
        result = 31 * result + (ImageThumbnail2 != null ? ImageThumbnail2.hashCode() : 0);
        result = 31 * result + (ImageThumbnail3 != null ? ImageThumbnail3.hashCode() : 0);
        result = 31 * result + (ImageThumbnail4 != null ? ImageThumbnail4.hashCode() : 0);

        return result;
    }
}
