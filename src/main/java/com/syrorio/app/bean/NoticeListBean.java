/*
 * A page of notices, with the total count and page count as strings.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class NoticeListBean {

    public String total_num;
    public String total_page;
    public ArrayList<NoticeBean> list;
}
