/*
 * Declares no fields, so an instance carries no data of its own.
 */
package com.syrorio.app.bean;

public class HouseAllBean {
}
