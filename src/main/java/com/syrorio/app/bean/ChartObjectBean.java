/*
 * Envelope carrying one message list in info, beside status, code and msg.
 */
package com.syrorio.app.bean;

public class ChartObjectBean {
    public String status;
    public String code;
    public String msg;
    public ChartAllObjectBean info;
}
