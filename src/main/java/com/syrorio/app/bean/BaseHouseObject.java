/*
 * Envelope with status, code and msg, carrying a page of bases in info.
 */
package com.syrorio.app.bean;

public class BaseHouseObject {
    public String status;
    public String code;
    public String msg;
    public BaseHouseObjectBean info;
}
