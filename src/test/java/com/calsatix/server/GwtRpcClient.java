/*
 * Sends GWT-RPC calls to the running app. Each call resets a string table, a payload buffer and an
 * identity map of written objects, writes the request header and every argument into them, then
 * prefixes the table and posts the body. Strings are referenced by 1-based index into the table
 * and objects already written by a negative back-reference. Because this state lives in fields
 * rebuilt per call, one client must not run two calls at once; the shared HttpClient keeps
 * cookies, so get and call share a session.
 */
package com.calsatix.server;

import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.server.rpc.impl.LegacySerializationPolicy;
import com.google.gwt.user.server.rpc.impl.SerializabilityUtil;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the app's GWT-RPC servlets over HTTP as a GWT client would, with one session (cookies).
 * Requests use GWT's stream format 7 and the legacy serialization policy the servlets fall back
 * to; responses are returned as the raw "//OK[...]" or "//EX[...]" text.
 */
public class GwtRpcClient {
	/**
	 * The port comes from the jetty.port system property and falls back to 8787 when it is unset.
	 */
	public static final String BASE_URL = "http://localhost:" + System.getProperty("jetty.port", "8787");
	private static final String MODULE_BASE = BASE_URL + "/calsatix/";

	private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	private List<String> strings;
	private Map<String, Integer> stringIndex;
	private Map<Object, Integer> objects;
	private StringBuilder payload;

	/**
	 * Uses the same HttpClient, so cookies set by this GET go along with later calls.
	 */
	public String get(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(BASE_URL + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	public String call(String servicePath, Class<?> service, String method, Class<?>[] paramTypes, Object... args) throws Exception {
		strings = new ArrayList<String>();
		stringIndex = new HashMap<String, Integer>();
		objects = new IdentityHashMap<Object, Integer>();
		payload = new StringBuilder();
		// The header order is fixed: module base, permutation name, service interface, method
		// name, parameter count, then one type name per parameter; the argument values follow.
		writeString(MODULE_BASE);
		writeString("TESTCLIENT");
		writeString(service.getName());
		writeString(method);
		append(String.valueOf(paramTypes.length));
		for (Class<?> paramType : paramTypes)
			writeString(paramType.getName());
		// Arguments are matched to paramTypes by position, so args must not outnumber paramTypes.
		for (int i = 0; i < args.length; i++)
			writeValue(paramTypes[i], args[i]);

		// Version 7 and flags 0 come first, then the table size and every string. Backslashes are
		// doubled before pipes become "\!", since doing it the other way would double the
		// backslash that escape adds; a|b goes out as a\!b.
		StringBuilder body = new StringBuilder("7|0|" + strings.size() + "|");
		for (String s : strings)
			body.append(s.replace("\\", "\\\\").replace("|", "\\!")).append('|');
		body.append(payload);

		HttpRequest request = HttpRequest.newBuilder(URI.create(MODULE_BASE + servicePath))
				.header("Content-Type", "text/x-gwt-rpc; charset=utf-8")
				.header("X-GWT-Permutation", "TESTCLIENT")
				.header("X-GWT-Module-Base", MODULE_BASE)
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return http.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	private void append(String token) {
		payload.append(token).append('|');
	}

	/**
	 * Index 0 stands for null and the first distinct string gets 1, so the module base is 1 and
	 * TESTCLIENT is 2; a repeated string reuses its index instead of adding a copy.
	 */
	private void writeString(String value) {
		if (value == null) {
			append("0");
			return;
		}
		if (!stringIndex.containsKey(value)) {
			strings.add(value);
			stringIndex.put(value, strings.size());
		}
		append(String.valueOf(stringIndex.get(value)));
	}

	/**
	 * A char goes out as its numeric code, so 'A' is written as 65, and a boolean as 1 or 0. Types
	 * outside this list, boxed ones included, go to writeObject.
	 */
	private void writeValue(Class<?> type, Object value) throws Exception {
		if (type == String.class)
			writeString((String) value);
		else if (type == int.class)
			append(String.valueOf(value));
		else if (type == boolean.class)
			append((Boolean) value ? "1" : "0");
		else if (type == char.class)
			append(String.valueOf((int) (Character) value));
		else if (type == double.class)
			append(String.valueOf(value));
		else
			writeObject(value);
	}

	private void writeObject(Object value) throws Exception {
		if (value == null) {
			append("0");
			return;
		}
		if (objects.containsKey(value)) {
			append(String.valueOf(-(objects.get(value) + 1)));
			return;
		}
		// The object is registered before its fields are written, so a field pointing back to it
		// ends as a back-reference. The n-th object seen, counting from 0, is later written as
		// -(n+1), so the first becomes -1; identity comparison means equal but separate objects
		// are written in full twice.
		objects.put(value, objects.size());
		Class<?> type = value.getClass();
		writeString(type.getName() + "/" + SerializabilityUtil.getSerializationSignature(type, LegacySerializationPolicy.getInstance()));
		if (value instanceof String) {
			writeString((String) value);
		} else if (value instanceof Collection) {
			append(String.valueOf(((Collection<?>) value).size()));
			for (Object element : (Collection<?>) value)
				writeObject(element);
		} else {
			// Fields of the concrete class come first, then those of each superclass, stopping at
			// the first class that is not IsSerializable; each field's declared type picks its
			// encoding.
			for (Class<?> c = type; IsSerializable.class.isAssignableFrom(c); c = c.getSuperclass()) {
				for (Field field : SerializabilityUtil.applyFieldSerializationPolicy(c, LegacySerializationPolicy.getInstance())) {
					field.setAccessible(true);
					writeValue(field.getType(), field.get(value));
				}
			}
		}
	}
}
