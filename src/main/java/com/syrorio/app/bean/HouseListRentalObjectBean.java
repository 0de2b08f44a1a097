/*
 * Envelope carrying a page of dated rentals in info.
 */
package com.syrorio.app.bean;

public class HouseListRentalObjectBean {
    public String status;
    public String code;
    public String msg;
    public HouseListRentalListBean info;
}
