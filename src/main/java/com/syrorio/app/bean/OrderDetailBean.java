/*
 * Full detail of one order: tenant contact and identity, house and base, raw and display times,
 * payment, and several price figures plus a commission, all as strings that need parsing before
 * arithmetic.
 */
package com.syrorio.app.bean;

public class OrderDetailBean {
    public String order_sn;
    public String total_price;
    public String house_sn;
    public String ota_tenant_email;
    public String ota_tenant_phone;
    public String tenant_avatar;
    public String guest_count;
    public String end_time;
    /**
     * The display fields start_time_txt and end_time_txt are separate from the raw start_time and
     * end_time, so setting one form leaves the other unchanged.
     */
    public String start_time_txt;
    public String end_time_txt;
    public String start_time;
    public String room_no;
    public String pay_type_txt;
    public String pay_type;
    public String remark;
    public String base_name;
    public String rent_overview_txt;
    public String rent_period_txt;
    public String house_name;
    public String order_status;
    public String price_unit;
    public String overview_txt;
    public String ota_tenant_name;
    public String image;
    public String estimated_arrive_time;
    public String estimated_leave_time;
    public String order_source;
    public String room_address;
    public String day;
    public String ota_guest_count;
    public String ota_total_price;
    public String channel_commission;
    public String landlord_total_price;
    public String price_unit_symbol;
    public String identity_type;
    public String identity_number;

}
