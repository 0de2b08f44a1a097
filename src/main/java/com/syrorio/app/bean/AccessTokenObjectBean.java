/*
 * Envelope of status, code and msg, with the token payload under info.
 */
package com.syrorio.app.bean;

public class AccessTokenObjectBean {
    public String status;
    public String code;
    public String msg;
    public AccessTokenBean info;
}
