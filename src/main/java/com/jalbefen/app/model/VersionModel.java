/*
 * Response envelope whose Data gives version, message and url strings; Data's msg is separate from
 * the envelope's own msg.
 */
package com.jalbefen.app.model;

/**
 * 版本信息 /uc/version
 */
public class VersionModel extends RetModel<VersionModel.Data> {

	public class Data {
		private String version;
		private String msg;
		private String url;

		public String getVersion() {
			return version;
		}

		public String getMsg() {
			return msg;
		}

		public String getUrl() {
			return url;
		}
	}
}
