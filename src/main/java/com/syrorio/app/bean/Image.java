/*
 * One image url with its type and sort; it is Serializable, so HouseInfo can hold it.
 */
package com.syrorio.app.bean;

import java.io.Serializable;

public class Image implements Serializable {
    public String url;
    public String type;
    public String sort;
}
