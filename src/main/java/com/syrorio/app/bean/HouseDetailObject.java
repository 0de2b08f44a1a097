/*
 * Envelope carrying one HouseInfo in info, beside status, code and msg.
 */
package com.syrorio.app.bean;

public class HouseDetailObject {
    public String status;
    public String code;
    public String msg;
    public HouseInfo info;
}
