/*
 * A page of BaseHouseBean entries, with the total count and page count as strings.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class BaseHouseObjectBean {
    public String total_num;
    public String total_page;
    public ArrayList<BaseHouseBean> list;
}
