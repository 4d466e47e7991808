package com.jalbefen.app.model;

/**
 * 下单结果 /pay/order
 */
public class PayOrderModel {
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

		public String getOrder_no() {
			return order_no;
		}
	}
}
