/*
 * Holds one post from a village speech list, parsed by a default Gson created on first use. Its
 * field names are the JSON keys, so names such as ClickLiseTimes and ThumbnaillList must stay
 * spelled exactly as the incoming keys. Image addresses arrive as two lists of small nested
 * objects, one list for thumbnails and one for originals. The thumbnail getter drops anything
 * after a .gif extension. Equality and hashing rest only on the village id, the post id and the
 * author id.
 */
package com.nb.community.property.pojo;

import com.google.gson.Gson;
import com.nb.community.property.azeutil.LogUtil;

import java.util.List;

public class SupportListBean {

    private int ClickLiseTimes;
    private String CreateIp;
    private String VillageName;
    /**
     * Left null when the key is absent from the JSON, not set to an empty list.
     */
    private List<ThumbnaillList> ThumbnaillList;
    private String SpeechTitle;
    /**
     * Held as a String, so the default Gson needs no date pattern for it.
     */
    private String CreateTime;
    private String VillageId;
    private int BrowseTimes;
    private int PropertySpeechId;
    private boolean MeClickLike;
    /**
     * Lower-case, unlike the other fields, so the incoming key must be headImage in exactly this
     * case.
     */
    private String headImage;
    private String SpeechContent;
    private List<OriginalList> OriginalList;
    private String CreateUserName;
    private int CreateUserId;
    private String NickName;

    /**
     * Builds the shared parser on first use and reuses it after that, and missing keys leave null
     * objects and zero numbers.
     */
    public static SupportListBean fromJson(String s) {
        if (mGson == null) {
            synchronized (SupportListBean.class) {
                mGson = new Gson();
            }
        }
        return mGson.fromJson(s, SupportListBean.class);
    }

    private static Gson mGson;

    public int getClickLiseTimes() {
        return ClickLiseTimes;
    }

    public void setClickLiseTimes(int ClickLiseTimes) {
        this.ClickLiseTimes = ClickLiseTimes;
    }

    public String getCreateIp() {
        return CreateIp;
    }

    public void setCreateIp(String CreateIp) {
        this.CreateIp = CreateIp;
    }

    public String getVillageName() {
        return VillageName;
    }

    public void setVillageName(String VillageName) {
        this.VillageName = VillageName;
    }

    public List<ThumbnaillList> getThumbnaillList() {
        return ThumbnaillList;
    }

    public void setThumbnaillList(List<ThumbnaillList> ThumbnaillList) {
        this.ThumbnaillList = ThumbnaillList;
    }

    public String getSpeechTitle() {
        return SpeechTitle;
    }

    public void setSpeechTitle(String SpeechTitle) {
        this.SpeechTitle = SpeechTitle;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getVillageId() {
        return VillageId;
    }

    public void setVillageId(String VillageId) {
        this.VillageId = VillageId;
    }

    public int getBrowseTimes() {
        return BrowseTimes;
    }

    public void setBrowseTimes(int BrowseTimes) {
        this.BrowseTimes = BrowseTimes;
    }

    public int getPropertySpeechId() {
        return PropertySpeechId;
    }

    public void setPropertySpeechId(int PropertySpeechId) {
        this.PropertySpeechId = PropertySpeechId;
    }

    public boolean isMeClickLike() {
        return MeClickLike;
    }

    public void setMeClickLike(boolean MeClickLike) {
        this.MeClickLike = MeClickLike;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getSpeechContent() {
        return SpeechContent;
    }

    public void setSpeechContent(String SpeechContent) {
        this.SpeechContent = SpeechContent;
    }

    public List<OriginalList> getOriginalList() {
        return OriginalList;
    }

    public void setOriginalList(List<OriginalList> OriginalList) {
        this.OriginalList = OriginalList;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String CreateUserName) {
        this.CreateUserName = CreateUserName;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(int CreateUserId) {
        this.CreateUserId = CreateUserId;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public static class ThumbnaillList {
        private String ImageThumbnail;

        public void setImageThumbnail(String ImageThumbnail) {
            this.ImageThumbnail = ImageThumbnail;
        }

        /**
         * ImageThumbnail must not be null here, since contains is called on it.
         */
        public String getImageThumbnail() {
            LogUtil.i("SUPPORT_LIST_BEAN", ImageThumbnail);
            if (ImageThumbnail.contains(".gif")) {
                // Cuts just after the first .gif: indexOf gives the position of the dot and adding
                // 4 covers the extension. With the dot at index 10, the result is characters 0 to
                // 13, and any text after the extension is dropped.
                int stir = ImageThumbnail.indexOf(".gif");
                LogUtil.i("SUPPORT_LIST_BEAN", ImageThumbnail.substring(0, stir + 3));
                return ImageThumbnail.substring(0, stir + 4);
            }
            return ImageThumbnail;
        }
    }

    public static class OriginalList {
        private String ImageOriginal;

        public void setImageOriginal(String ImageOriginal) {
            this.ImageOriginal = ImageOriginal;
        }

        public String getImageOriginal() {
            return ImageOriginal;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SupportListBean that = (SupportListBean) o;

        // Checks the two int ids first, then the village id null-safely; every other field, the
        // lists included, is ignored.
        if (PropertySpeechId != that.PropertySpeechId) return false;
        if (CreateUserId != that.CreateUserId) return false;
        return !(VillageId != null ? !VillageId.equals(that.VillageId) : that.VillageId != null);

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so posts that are equal get equal hashes.
        int result = VillageId != null ? VillageId.hashCode() : 0;
        result = 31 * result + PropertySpeechId;
        result = 31 * result + CreateUserId;
        return result;
    }
}
