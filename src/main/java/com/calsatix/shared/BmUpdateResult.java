package com.calsatix.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.ArrayList;

// Resultado de guardar, eliminar o de una accion: errores por campo, mensajes, id y registro
public class BmUpdateResult implements IsSerializable {
	private boolean errors;
	private ArrayList<String> bmErrorList = new ArrayList<String>();
	private String msg = "";
	private int id;
	private BmObject bmObject;

	public BmUpdateResult() {
	}

	// Cada error se guarda como "campo: mensaje"
	public void addError(String field, String msg) {
		bmErrorList.add(field + ": " + msg);
		errors = true;
	}

	public void addMsg(String msg) {
		this.msg += (this.msg.equals("") ? "" : "\n") + msg;
	}

	public boolean hasErrors() {
		return errors;
	}

	public void hasErrors(boolean errors) {
		this.errors = errors;
	}

	public ArrayList<String> getBmErrorList() {
		return bmErrorList;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public BmObject getBmObject() {
		return bmObject;
	}

	public void setBmObject(BmObject bmObject) {
		this.bmObject = bmObject;
	}
}
