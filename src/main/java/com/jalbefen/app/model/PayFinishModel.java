package com.jalbefen.app.model;

/**
 * 支付结果 /pay/doPay
 */
public class PayFinishModel {
	private String ret;
	private String msg;
	private Data data;

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public class Data {
		private String order_no;
		private String money;
		private String balance;
	}
}
