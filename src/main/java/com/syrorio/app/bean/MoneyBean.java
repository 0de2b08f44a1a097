/*
 * A user's money and available money with a currency, all strings; the class is Serializable.
 */
package com.syrorio.app.bean;

import java.io.Serializable;

public class MoneyBean implements Serializable {

    public String user_sn;
    public String money;
    public String currency;
    public String availablemoney;
}
