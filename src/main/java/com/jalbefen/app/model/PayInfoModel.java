/*
 * Response envelope whose Data names the seller by id and name; Data is Serializable as well,
 * matching the Serializable RetModel.
 */
package com.jalbefen.app.model;

import java.io.Serializable;

/**
 * 商家支付信息 /pay/info
 */
public class PayInfoModel extends RetModel<PayInfoModel.Data> {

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
