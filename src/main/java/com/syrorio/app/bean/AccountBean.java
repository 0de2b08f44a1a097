/*
 * One account record. Amounts such as money and availablemoney are strings, so callers parse them.
 * Being Serializable, it can travel in an Intent or a Bundle.
 */
package com.syrorio.app.bean;

import java.io.Serializable;

public class AccountBean implements Serializable {
    public String id;
    public String status;
    public String money;
    public String availablemoney;
    public String currency;
    public String pay_account_name;
    public String pay_account;
    public String pay_channel_logo;
    public String pay_channel_title;
    public String pay_channel;
    public String landlord_total_price;
    public String approval_sn;

}
