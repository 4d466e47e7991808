/*
 * Response header: numeric command, sequence and server code, plus error text.
 */
package com.jalbefen.app.model;

public class RspHead {
	public int cmd;
	public int seq;
	public int svrcode;
	public String errmsg;
}
