package com.nb.community.webserver.bean;

/**
 * 评论项（PeviewListBean、PingLunListBean 的列表元素；没有代码读取它的字段）
 */
public class PingLunBean {
}
