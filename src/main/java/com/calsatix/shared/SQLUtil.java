package com.calsatix.shared;

import com.calsatix.server.PmJoin;

// Formato SQL (dialecto MySQL) de tablas, joins y paginado
public class SQLUtil {

	public static String formatKind(SFParams sFParams, String kind) {
		return kind;
	}

	public static String formatJoinSql(SFParams sFParams, PmJoin pmJoin) {
		return pmJoin.toSql();
	}

	public static String formatPaging(SFParams sFParams, int offset, int size) {
		return " LIMIT " + offset + ", " + size;
	}
}
