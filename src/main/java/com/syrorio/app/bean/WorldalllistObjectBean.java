package com.syrorio.app.bean;

/**
 * Response wrapper whose info holds a page of countries and regions.
 */
public class WorldalllistObjectBean {
    public String status;
    public String code;
    public String msg;
    /**
     * Gson leaves info null when the response has no info.
     */
    public WorldalllistListBean info;
}
