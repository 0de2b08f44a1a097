/*
 * Envelope carrying one order's detail in info.
 */
package com.syrorio.app.bean;

public class OrderDetailObjectBean {
    public String status;
    public String code;
    public String msg;
    public OrderDetailBean info;
}
