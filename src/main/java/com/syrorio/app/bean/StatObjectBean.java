package com.syrorio.app.bean;

/**
 * Response wrapper whose info holds the order statistics.
 */
public class StatObjectBean {
    public String status;
    public String code;
    public String msg;
    /**
     * Gson leaves info null when the response has no info.
     */
    public StatBean info;
}
