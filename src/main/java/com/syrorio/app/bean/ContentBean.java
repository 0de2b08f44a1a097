/*
 * A house name with a rental amount and its unit, all strings.
 */
package com.syrorio.app.bean;

public class ContentBean {
    public String house_name;
    public String rental;
    public String rental_unit;
}
