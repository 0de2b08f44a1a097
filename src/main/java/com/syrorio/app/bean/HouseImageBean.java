/*
 * One house image: url, owning house_sn, sort and type, all strings.
 */
package com.syrorio.app.bean;

public class HouseImageBean {
    public String url;
    public String house_sn;
    public String sort;
    public String type;
}
