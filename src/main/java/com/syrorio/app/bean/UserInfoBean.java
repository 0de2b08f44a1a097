package com.syrorio.app.bean;

/**
 * The signed-in user's profile; create_time is in Unix seconds.
 */
public class UserInfoBean {
    public String user_name;
    public String phone;
    public String email;
    /**
     * Text of Unix seconds; Apputils.timeStamp2Date multiplies it by 1000 to format it.
     */
    public String create_time;
}
