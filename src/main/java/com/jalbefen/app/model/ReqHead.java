/*
 * Request header that BaseModel.toParams fills with cmd and seq.
 */
package com.jalbefen.app.model;

import java.io.Serializable;

public class ReqHead implements Serializable{
	public String cmd;
	public String seq;
	
}
