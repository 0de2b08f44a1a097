/*
 * One order, with channel, guest, date and price fields as strings; days is a string too, so parse
 * it before computing totals. isStart and notEnd are the only booleans, and both are false on each
 * new instance.
 */
package com.syrorio.app.bean;

public class OrderBean {
    public String order_ota_name;
    public String order_source;
    public String room_no;
    public String order_end_date;
    public String order_start_date;
    public String ota_tenant_phone;
    public String is_manual;
    public String order_status_txt;
    public String order_ota_sn;
    public String pay_type;
    public String identity_number;
    public String landlord_total_price;
    public String channel_commission;
    public String days;
    public String rental_unit;
    public String order_sn;
    public String order_guest_name;
    public String order_status;
    public String ota_guest_count;
    public String remark;
    public String ota_total_price;
    public String status;
    public boolean isStart;
    public boolean notEnd;
}
