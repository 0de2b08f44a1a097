/*
 * A page of houses. Unlike the other page beans, total_num and total_page are ints here.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class HouseListBean {
    public int total_num;
    public int total_page;
    public ArrayList<HListBean> list;
}
