/*
 * Envelope carrying a page of notices in info.
 */
package com.syrorio.app.bean;

public class NoticeListObjectBean {
    public String status;
    public String code;
    public String msg;
    public NoticeListBean info;
}
