/*
 * Static helpers for server code: current-time text, strict date checks using the SFParams
 * formats, random integers, password rules, and building SFParams from a web.xml file outside a
 * servlet container. createSFParamsFromXML runs in a fixed order: context params first, then the
 * configuration record, then the time zone, because getCurrentTimeZone may read that record.
 */
package com.calsatix.server;

import com.calsatix.server.sf.PmSFConfig;
import com.calsatix.shared.SFException;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoSFConfig;

import java.io.File;
import java.lang.reflect.Proxy;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SFServerUtil {

	/**
	 * One generator is shared by all callers; java.util.Random is thread-safe.
	 */
	private static Random random = new Random();

	public static String nowToString(SFParams sFParams, String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		df.setTimeZone(TimeZone.getTimeZone(sFParams.getTimeZone()));
		return df.format(new Date());
	}

	// Uso horario del servidor, o el de la configuracion cuando el servidor no lo define
	public static String getCurrentTimeZone(SFParams sFParams) {
		// The || stops at "1", so the configuration record is read, and must be non-null, only
		// when the server zone is not forced.
		if (sFParams.getIsServerTimezone().equals("1") || sFParams.getBmoSFConfig().getDayTimeZone().toString().equals(""))
			return TimeZone.getDefault().getID();
		return sFParams.getBmoSFConfig().getDayTimeZone().toString();
	}

	private static Date parse(String format, String value) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		// Strict mode rejects out-of-range parts such as month 13 instead of rolling them into the
		// next year.
		df.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = df.parse(value, position);
		// parse with a ParsePosition returns null instead of throwing. The index check also
		// rejects trailing text: a valid date followed by "x" leaves the index one short of the
		// length.
		return (position.getIndex() == value.length()) ? date : null;
	}

	public static boolean isValidDate(SFParams sFParams, String value) {
		return parse(sFParams.getDateFormat(), value) != null;
	}

	public static boolean isValidDateTime(SFParams sFParams, String value) {
		return parse(sFParams.getDateTimeFormat(), value) != null;
	}

	// Fecha en formato de fecha/hora, al inicio del dia
	public static String dateToDateTime(SFParams sFParams, String date) {
		// Precondition: date must pass isValidDate, or parse yields null and format throws. The
		// parsed date has no time part, so the result shows midnight.
		return new SimpleDateFormat(sFParams.getDateTimeFormat()).format(parse(sFParams.getDateFormat(), date));
	}

	// Numero aleatorio entre min y max, ambos incluidos
	public static int getRandomNumberFrom(int min, int max) {
		// Example with min 1 and max 6: nextInt(6) gives 0..5, shifted to 1..6. If max is below
		// min the bound is not positive and nextInt throws IllegalArgumentException.
		return min + random.nextInt(max - min + 1);
	}

	// Regresa "" si la contrasena es aceptable, o el error
	public static String validatePassword(String password, String passwordConf) {
		// Length is checked first, so a short password reports only the length error even when the
		// confirmation also differs.
		if (password.length() < 6)
			return "La contraseña debe tener al menos 6 caracteres.";
		if (!password.equals(passwordConf))
			return "La contraseña y su confirmación no coinciden.";
		return "";
	}

	/**
	 * Parametros para procesos fuera del servidor web (CronBatch): los mismos context-param de
	 * web.xml que lee la aplicacion, y el registro de configuracion.
	 */
	public static SFParams createSFParamsFromXML(String webXmlPath) throws SFException {
		HashMap<String, String> initParams = new HashMap<String, String>();
		try {
			NodeList contextParams = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(webXmlPath)).getElementsByTagName("context-param");
			for (int i = 0; i < contextParams.getLength(); i++) {
				Element contextParam = (Element) contextParams.item(i);
				// A later context-param with the same name overwrites an earlier one. A
				// context-param missing param-name or param-value gives a null item, and the
				// resulting exception is wrapped as SFException.
				initParams.put(contextParam.getElementsByTagName("param-name").item(0).getTextContent().trim(),
						contextParam.getElementsByTagName("param-value").item(0).getTextContent().trim());
			}
		} catch (Exception e) {
			throw new SFException("SFServerUtil-createSFParamsFromXML(): " + e.toString());
		}

		ServletContext context = (ServletContext) Proxy.newProxyInstance(SFServerUtil.class.getClassLoader(),
				new Class<?>[] { ServletContext.class },
				(proxy, method, args) -> method.getName().equals("getInitParameter") ? initParams.get(args[0]) : null);
		SFParams sFParams = new SFParams();
		SFParamsServiceImpl.fillSFParamsFromWebXML(sFParams, context);

		sFParams.setBmoSFConfig((BmoSFConfig) new PmSFConfig(sFParams).getFirst());
		sFParams.setTimeZone(getCurrentTimeZone(sFParams));
		return sFParams;
	}
}
