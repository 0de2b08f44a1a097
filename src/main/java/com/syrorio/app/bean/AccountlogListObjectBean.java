/*
 * Envelope carrying a page of account log entries in info.
 */
package com.syrorio.app.bean;

public class AccountlogListObjectBean {
    public String status;
    public String code;
    public String msg;
    public AccountlogListBean info;
}
