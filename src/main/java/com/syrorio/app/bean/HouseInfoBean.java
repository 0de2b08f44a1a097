/*
 * Summary of one house, with a single image string, lists of status spans and rental periods, and
 * counts kept as strings. Unlike HouseInfo, it is not Serializable.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class HouseInfoBean {

    public String update_time;
    public String status;
    public String bedroom_count;
    public String room_address;
    public String house_count;
    public String bathroom_count;
    public String livingroom_count;
    public String recommended_guests;
    public String image;
    public String house_name;
    public String create_time;
    public ArrayList<HouseStatusBean> house_status;
    public ArrayList<HouseRentalBean> house_rental;
    public String house_rooms_txt;
    public String rental_unit;
}
