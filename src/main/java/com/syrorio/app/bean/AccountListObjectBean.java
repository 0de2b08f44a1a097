/*
 * Response envelope: status, code and msg, with an account page in info.
 */
package com.syrorio.app.bean;

public class AccountListObjectBean {
    public String status;
    public String code;
    public String msg;
    public AccountListBean info;
}
