/*
 * One account log entry: label, amount, currency and creation time, all strings.
 */
package com.syrorio.app.bean;

public class AccountlogBean {
    public String id;
    public String meta_val;
    public String amount;
    public String currency;
    public String create_time;
}
