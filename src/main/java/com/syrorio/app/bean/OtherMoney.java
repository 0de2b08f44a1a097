/*
 * A name and price pair, both held as strings.
 */
package com.syrorio.app.bean;

public class OtherMoney {
    public String name;
    public String price;
}
