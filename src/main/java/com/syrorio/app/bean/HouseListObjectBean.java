/*
 * Envelope carrying a page of house records in info.
 */
package com.syrorio.app.bean;

public class HouseListObjectBean {
    public String status;
    public String code;
    public String msg;
    public HouseListBean info;
}
