package com.nb.community.webserver.bean;

import java.util.List;

/**
 * 类别
 */
public class CategoryListBean {
    private String id;
    private String pic;
    private String title;
    private String description;
    private String haschild;
    private List<CategoryChildlistBean> mList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHaschild(String haschild) {
        this.haschild = haschild;
    }

    public void setmList(List<CategoryChildlistBean> mList) {
        this.mList = mList;
    }

}
