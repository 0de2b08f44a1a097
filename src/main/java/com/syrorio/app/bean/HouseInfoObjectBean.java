/*
 * Envelope carrying one HouseInfoBean in info, beside status, code and msg.
 */
package com.syrorio.app.bean;

public class HouseInfoObjectBean {
    public String status;
    public String code;
    public String msg;
    public HouseInfoBean info;
}
