/*
 * Envelope carrying one user profile in info, beside status, code and msg.
 */
package com.syrorio.app.bean;

public class LoginObjectBean {
    public String status;
    public String code;
    public String msg;
    public LoginBean info;
}
