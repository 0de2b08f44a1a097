/*
 * One message group entry with an unread count, an avatar and a MsgBean; it serializes through
 * MsgBean.
 */
package com.syrorio.app.bean;

import java.io.Serializable;

public class MsgObjectBean implements Serializable {

    public String user_group;
    public String unread;
    public String from_user_avatar;
    public MsgBean msg;
}
