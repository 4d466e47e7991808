/*
 * Response envelope whose Data carries only the number of the order just placed.
 */
package com.jalbefen.app.model;

/**
 * 下单结果 /pay/order
 */
public class PayOrderModel extends RetModel<PayOrderModel.Data> {

	public class Data {
		private String order_no;

		public String getOrder_no() {
			return order_no;
		}
	}
}
