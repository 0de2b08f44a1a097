/*
 * Envelope carrying the unread count in info.
 */
package com.syrorio.app.bean;

public class MsgCountObjectBean {
    public String status;
    public String code;
    public String msg;
    public MsgCountBean info;
}
