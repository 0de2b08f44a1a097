/*
 * One message between two users, holding sender and receiver ids, names, platforms and avatars.
 * content is an Object, so its type must be checked before use, and serializing needs it to be
 * Serializable.
 */
package com.syrorio.app.bean;

import java.io.Serializable;

public class MsgBean implements Serializable {
    public Object content;
    public String type;
    public String obj_id;
    public String obj;
    public String msg_id;
    public String to_uname;
    public String to_plat;
    public String create_time;
    public String to_uid;
    public String from_time;
    public String from_time_txt;
    public String from_plat;
    public String from_uid;
    public String from_uname;
    public String from_user_avatar;
    public String to_user_avatar;
}
