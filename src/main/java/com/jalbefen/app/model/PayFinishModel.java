/*
 * Response envelope whose Data holds an order number, an amount and a balance, all as strings.
 */
package com.jalbefen.app.model;

/**
 * 支付结果 /pay/doPay
 */
public class PayFinishModel extends RetModel<PayFinishModel.Data> {

	public class Data {
		private String order_no;
		private String money;
		private String balance;
	}
}
