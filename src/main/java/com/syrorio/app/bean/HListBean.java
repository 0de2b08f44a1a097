/*
 * One house listing record. Nearly every value, including counts, area and coordinates, is a
 * string, so callers parse them before doing arithmetic.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class HListBean {
    public String house_count;
    public String status;
    public String status_txt;
    public String bedroom_count;
    public String livingroom_count;
    public String kitchen_count;
    public String bathroom_count;
    public String recommended_guests;
    public String create_time;
    public String traffic;
    public String base_sn;
    public String room_address;
    public String landlord_sn;
    public String city;
    public String country;
    public String house_sn;
    public String house_rooms_txt;
    public String house_name;
    public String decoration;
    public String infrastructure;
    public String house_id;
    public String house_type;
    public String house_type_txt;
    public String province;
    public String house_area;
    public String area_unit;
    public String push_ota_num;
    /**
     * Latitude and longitude are strings, so parse both before numeric use; an absent value leaves
     * the field null.
     */
    public String lat;
    public String lng;
    public String rental_unit;
    public String house_description;
    public String code;
    public String update_time;
    public String is_delete;
    public String approve_status;
    public ArrayList<HouseImageBean> images;
    /**
     * The only boolean in this class; it is false on each new instance unless something sets it.
     */
    public boolean checked;

}
