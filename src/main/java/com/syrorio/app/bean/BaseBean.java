/*
 * Envelope whose info is a plain string instead of a nested payload.
 */
package com.syrorio.app.bean;

public class BaseBean {
    public String status;
    public String info;
    public String msg;
    public String code;
}
