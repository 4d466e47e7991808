package com.jalbefen.app.model;

import java.io.Serializable;

/**
 * 商家支付信息 /pay/info
 */
public class PayInfoModel implements Serializable {
	private static final long serialVersionUID = 1L;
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

	public class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String seller_id;
		private String seller_name;

		public String getSeller_id() {
			return seller_id;
		}

		public String getSeller_name() {
			return seller_name;
		}
	}
}
