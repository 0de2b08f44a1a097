/*
 * A status and info string pair; being Serializable, it can go into a Bundle.
 */
package com.syrorio.app.bean;

import java.io.Serializable;

public class EventBusBean implements Serializable {
    public String status;
    public String info;
}
