/*
 * Runs a caller-supplied SQL query and turns each result row into a BmoFlex whose fields mirror
 * the query's columns, so results need no fixed BmObject class. flexList opens a PmConn and walks
 * the rows, building one BmField per column through createBmField. It closes the connection in
 * finally, even after errors.
 */
package com.calsatix.server;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.BmObject;
import com.calsatix.shared.BmoFlex;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.SFPmException;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

public class PmFlex extends PmObject {

	BmoFlex bmoFlex = new BmoFlex();

	public PmFlex(SFParams sfParams) throws SFException {
		super(sfParams);
		super.setBmObject(bmoFlex);
	}

	@Override
	public ArrayList<BmObject> flexList(String sql) throws SFException {

		ArrayList<BmObject> resultList = new ArrayList<>();
		PmConn pmConn = new PmConn(getSFParams());

		try {

			pmConn.open();
			pmConn.doFetch(sql);

			ResultSetMetaData rmd = pmConn.getRmd();

			while (pmConn.next()) {

				// A new BmoFlex per row, shadowing the class field, keeps rows from sharing field
				// lists.
				BmoFlex bmoFlex = new BmoFlex();
				int columnCount = rmd.getColumnCount();

				// JDBC columns are numbered from 1, so three columns give i = 1, 2, 3.
				for (int i = 1; i < columnCount + 1; i++) {

					BmField bmField = createBmField(rmd, pmConn.getString(rmd.getTableName(i), rmd.getColumnLabel(i)), i);
					bmoFlex.addField(bmField);

				}

				resultList.add(bmoFlex);

			}

		} catch (SQLException e) {
			throw new SFException("ERROR: " + this.getClass().getName() + "-flexList(): " + e.toString());
		} catch (SFPmException e) {
			throw new SFException("ERROR: " + this.getClass().getName() + "-flexList(): " + e.toString());
		} finally {
			pmConn.close();
		}

		return resultList;
	}

	/**
	 * Every field is typed STRING whatever its SQL type, while the JDBC type code is still
	 * recorded from getColumnType.
	 */
	public BmField createBmField(ResultSetMetaData rmd, String value, int i) throws SQLException {

		return new BmField(
				rmd.getColumnName(i), 
				value, 
				rmd.getColumnLabel(i), 
				rmd.getColumnDisplaySize(i), 
				rmd.getColumnType(i), 
				false, BmFieldType.STRING, 
				false);
	}

}
