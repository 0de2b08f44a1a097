/*
 * One notice: serial, title, type, image, creation time and summary, all strings.
 */
package com.syrorio.app.bean;

public class NoticeBean {

    public String notice_sn;
    public String notice_title;
    public String notice_type;
    public String image;
    public String create_time;
    public String summary;
}
