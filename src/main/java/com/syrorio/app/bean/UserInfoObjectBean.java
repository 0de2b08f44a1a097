package com.syrorio.app.bean;

/**
 * Response wrapper whose info holds the user's profile.
 */
public class UserInfoObjectBean {
    public String status;
    public String code;
    public String msg;
    /**
     * Gson leaves info null when the response has no info.
     */
    public UserInfoBean info;
}
