/*
 * A page of dated statuses, with the total count and page count as strings.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class HouseListstatusListBean {
    public String total_num;
    public String total_page;
    public ArrayList<HouseListstatusBean> list;
}
