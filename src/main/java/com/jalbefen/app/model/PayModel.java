/*
 * Carries the fields of one payment as plain strings, including the amount in money, so nothing is
 * parsed or validated here. The fields are public and are also reachable through getters and
 * setters named after them. The no-argument constructor leaves every field null, while the
 * seven-argument one sets them all.
 */
package com.jalbefen.app.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default computed id changes whenever the class's members
 * change.
 */
public class PayModel implements Serializable{
	public String sid;
	public String seller_id;
	public String user_id;
	public String order_message;
	public String money;
	public String skey;
	public String time;
    public PayModel(){

    }
    
	/**
	 * The arguments follow the field order. Because every argument is a String, swapping two of
	 * them still compiles.
	 */
	public PayModel(String sid, String seller_id, String user_id,
			String order_message, String money, String skey, String time) {
		this.sid = sid;
		this.seller_id = seller_id;
		this.user_id = user_id;
		this.order_message = order_message;
		this.money = money;
		this.skey = skey;
		this.time = time;
	}
	
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getSeller_id() {
		return seller_id;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrder_message() {
		return order_message;
	}
	public void setOrder_message(String order_message) {
		this.order_message = order_message;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getSkey() {
		return skey;
	}
	public void setSkey(String skey) {
		this.skey = skey;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
