/*
 * Wraps one request or response exchange and turns requests into UTF-8 JSON bytes. toParams fills
 * a missing reqhead and body, copies cmd into reqhead as a string, fixes seq to "0", and nests
 * both under "reqhead" and "body". rspHead is never written.
 */
package com.jalbefen.app.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	public int cmd;
	public ReqHead reqhead;
	public Map<String, Object> body;
	public RspHead rspHead;

	public byte[] toParams() {
		if (this.reqhead == null) {
			this.reqhead = new ReqHead();
		}
		this.reqhead.cmd = String.valueOf(this.cmd);
		this.reqhead.seq = "0";
		if (this.body == null) {
			this.body = new HashMap<String, Object>();
		}
		// For example, cmd 5 with no body gives {"reqhead":{"cmd":"5","seq":"0"},"body":{}}.
		// HashMap key order is not fixed.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("reqhead", this.reqhead);
		params.put("body", this.body);
		Gson gson = new Gson();
		String req = gson.toJson(params);
		System.out.println("req = " + req);
		byte[] byteParam = null;

		try {
			byteParam = req.getBytes("utf-8");
		} catch (Exception e) {
			// On an encoding failure the method returns null, so callers must handle a null
			// result.
			byteParam = null;
		}
		return byteParam;
	}
}
