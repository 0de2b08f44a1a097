/*
 * Order count, nights, landlord total and order rate, all strings.
 */
package com.syrorio.app.bean;

public class OtaStatBean {
    public String order_num;
    public String total_nights;
    public String landlord_total_price;
    public String order_rate;
}
