/*
 * Envelope carrying the grouped message list in info.
 */
package com.syrorio.app.bean;

public class MsgListObjectBean {

    public String status;
    public String code;
    public String msg;
    public MsgListGroupBean info;
}
