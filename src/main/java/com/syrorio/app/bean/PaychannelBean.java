/*
 * A payment channel code with its title and a log string.
 */
package com.syrorio.app.bean;

public class PaychannelBean {
    public String pay_channel;
    public String title;
    public String log;
}
