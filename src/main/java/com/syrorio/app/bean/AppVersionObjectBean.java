/*
 * Envelope carrying one version record in info, beside status, code and msg.
 */
package com.syrorio.app.bean;

public class AppVersionObjectBean {
    public String status;
    public String code;
    public String msg;
    public AppVersionBean info;
}
