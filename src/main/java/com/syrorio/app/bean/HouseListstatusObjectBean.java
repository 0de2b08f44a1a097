/*
 * Envelope carrying a page of dated statuses in info.
 */
package com.syrorio.app.bean;

public class HouseListstatusObjectBean {
    public String status;
    public String code;
    public String msg;
    public HouseListstatusListBean info;
}
