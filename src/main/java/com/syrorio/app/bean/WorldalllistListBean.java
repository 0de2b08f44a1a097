package com.syrorio.app.bean;

import java.util.ArrayList;

/**
 * A page of countries and regions.
 */
public class WorldalllistListBean {
    public ArrayList<WorldalllistBean> list;
    /**
     * The counts arrive as text and must be parsed before comparing pages.
     */
    public String total_num;
    public String total_page;
}
