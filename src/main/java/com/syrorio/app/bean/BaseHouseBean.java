/*
 * A base's serial and name pair, both held as strings.
 */
package com.syrorio.app.bean;

public class BaseHouseBean {
    public String base_sn;
    public String base_name;
}
