/*
 * Envelope carrying a list of orders in info.
 */
package com.syrorio.app.bean;

public class OrderListObjectBean {
    public String status;
    public String code;
    public String msg;
    public OrderListBean info;
}
