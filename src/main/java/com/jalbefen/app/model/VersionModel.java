package com.jalbefen.app.model;

/**
 * 版本信息 /uc/version
 */
public class VersionModel {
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
