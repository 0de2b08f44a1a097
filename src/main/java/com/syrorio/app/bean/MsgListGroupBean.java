/*
 * Total unread count as a string, plus one entry per message group.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class MsgListGroupBean {
    public String total_unread;
    public ArrayList<MsgObjectBean> list;
}
