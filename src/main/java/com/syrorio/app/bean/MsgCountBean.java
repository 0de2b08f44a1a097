/*
 * Total unread count, held as a string that callers parse.
 */
package com.syrorio.app.bean;

public class MsgCountBean {
    public String total_unread;
}
