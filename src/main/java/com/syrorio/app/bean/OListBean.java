/*
 * One order in a list, with tenant, house, price and time fields. Prices such as price,
 * ota_total_price and landlord_total_price are strings, so sums need parsing, and rental_unit sits
 * beside them.
 */
package com.syrorio.app.bean;

public class OListBean {
    public String tenant_avatar;
    public String order_sn;
    public String order_status_txt;
    public String order_status;
    public String create_time;
    public String ota_tenant_phone;
    public String landlord_sn;
    public String ota_order_sn;
    public String price;
    public String tenant_sn;
    public String ota_total_price;
    public String ota_guest_count;
    public String rental_unit;
    public String end_time;
    public String landlord_total_price;
    public String rent_overview_txt;
    public String room_address;
    public String house_name;
    public String ota_tenant_name;
    public String start_time;
    public String rent_period_txt;
    public String house_sn;
}
