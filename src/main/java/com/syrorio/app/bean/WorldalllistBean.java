package com.syrorio.app.bean;

/**
 * A country or region with its dialling code, e.g. "+86".
 */
public class WorldalllistBean {
    public String country_name;
    /**
     * AreaCodeAdapter shows this after country_name, separated by two spaces.
     */
    public String phone_code;
}
