/*
 * Holds one left join from a local field to the id field of a foreign BmObject and renders it as
 * an SQL fragment. The constructor takes the join column from the BmField's name and the table
 * from the foreign object's kind. The setters can override either before toSql is called.
 * localKind is stored, but toSql does not use it.
 */
package com.calsatix.server;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmObject;

public class PmJoin {
	
	private String localKind = "";
	private String foreignKind;
	private String localField;
	private String foreignField;
	private String foreignAlias;
	
	private BmObject foreignBmObject;
	
	public PmJoin(BmField localField, BmObject foreignBmObject) {
		
		this.localField = localField.getName();
		this.foreignKind = foreignBmObject.getKind();
		this.foreignField = foreignBmObject.getIdFieldName();
		
		// An empty alias makes toSql produce the plain form until setForeignAlias supplies one.
		this.foreignAlias = "";
		
		this.foreignBmObject = foreignBmObject;
		
	}
	
	public String toSql() {
		
		String sql = "";
		
		// For example, kind "users", local field "tasks_userid", id field "users_id" and alias "u"
		// give " left join users as u on (tasks_userid = users_id)"; the leading space lets the
		// fragment be appended after a from clause.
		if (foreignAlias != null && !foreignAlias.equals(""))  
			sql = " left join " + this.foreignKind + " as " + foreignAlias + " on (" + this.localField + " = " + this.foreignField + ")";
		else
		  sql = " left join " + this.foreignKind + " on (" + this.localField + " = " + this.foreignField + ")";
		
		return sql;
	}

	public BmObject getForeignBmObject() {
		return foreignBmObject;
	}

	public void setForeignBmObject(BmObject foreignBmObject) {
		this.foreignBmObject = foreignBmObject;
	}

  public String getLocalKind() {
    return localKind;
  }

  public void setLocalKind(String localKind) {
    this.localKind = localKind;
  }

  public String getForeignKind() {
    return foreignKind;
  }

  public void setForeignKind(String foreignKind) {
    this.foreignKind = foreignKind;
  }

  public String getLocalField() {
    return localField;
  }

  public void setLocalField(String localField) {
    this.localField = localField;
  }

  public String getForeignField() {
    return foreignField;
  }

  public void setForeignField(String foreignField) {
    this.foreignField = foreignField;
  }

  public String getForeignAlias() {
    return foreignAlias;
  }

  public void setForeignAlias(String foreignAlias) {
    this.foreignAlias = foreignAlias;
  }
	
}
