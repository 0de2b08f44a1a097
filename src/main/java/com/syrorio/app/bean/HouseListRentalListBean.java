/*
 * A page of dated rentals, with the total count and page count as strings.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class HouseListRentalListBean {
    public String total_num;
    public String total_page;
    public ArrayList<HouseListRentalBean> list;
}
