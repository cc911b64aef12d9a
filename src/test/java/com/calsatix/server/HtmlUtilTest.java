/*
 * Checks HtmlUtil's text and report-cell formatting against fixed strings. One SFParams with an
 * app URL and upload path is rebuilt before each test, and the expected URLs are built from those
 * two values. COMMON holds the cases every formatReportCell overload must give alike, and each
 * overload's test adds the cases where they differ, mainly whether icon and file paths get the app
 * URL in front.
 */
package com.calsatix.server;

import static org.junit.Assert.*;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldOption;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoTag;
import com.calsatix.shared.sf.BmoUiColor;

import java.sql.Types;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

/**
 * COMMON rows show the shared rules: text is HTML-escaped, the apostrophe to &#39;, and empty text
 * shows "-"; a percentage gets a % sign; currency gets a dollar sign, thousands separator and two
 * decimals, so 1234.5 gives $1,234.50; byte sizes step from B to KB to MB, 2048 giving 2 KB; and
 * the WWW value with a tab inside its scheme gets href "#" while the http one keeps its address
 * with & escaped.
 */
public class HtmlUtilTest {
	// Type, value, css class and label that every formatReportCell overload gives
	private static final Object[][] COMMON = {
			{ BmFieldType.STRING, "<b>\"R&D's\"</b>", "reportCellText", "&lt;b&gt;&quot;R&amp;D&#39;s&quot;&lt;/b&gt;" },
			{ BmFieldType.STRING, "", "reportCellText", "-" },
			{ BmFieldType.CODE, "C-01", "reportCellCode", "C-01" },
			{ BmFieldType.PERCENTAGE, "15.5", "reportCellNumber", "15.5%" },
			{ BmFieldType.NUMBER, "42", "reportCellNumber", "42" },
			{ BmFieldType.CURRENCY, "1234.5", "reportCellCurrency", "$1,234.50" },
			{ BmFieldType.DATE, "2024-03-01", "reportCellDate", "2024-03-01" },
			{ BmFieldType.DATETIME, "2024-03-01 10:30", "reportCellDate", "2024-03-01 10:30" },
			{ BmFieldType.SIZEBYTES, "999", "reportCellCurrency", "999 B" },
			{ BmFieldType.SIZEBYTES, "2048", "reportCellCurrency", "2 KB" },
			{ BmFieldType.SIZEBYTES, "3500000", "reportCellCurrency", "3 MB" },
			{ BmFieldType.SIZEBYTES, "", "reportCellCurrency", "-" },
			{ BmFieldType.EMAIL, "ana@x.mx", "reportCellLink", "<a href=\"mailto:ana@x.mx\" target=\"_blank\">ana@x.mx</a>" },
			{ BmFieldType.WWW, "http://x.mx/?a=1&b=2", "reportCellLink",
					"<a href=\"http://x.mx/?a=1&amp;b=2\" target=\"_blank\">http://x.mx/?a=1&amp;b=2</a>" },
			{ BmFieldType.WWW, " Java\tScript:alert(1)", "reportCellLink", "<a href=\"#\" target=\"_blank\"> Java\tScript:alert(1)</a>" } };
	/**
	 * A FILEUPLOAD value of doc.pdf links by blob key doc, the name without its extension, and
	 * shows the pdf icon; every overload that takes a field gives this same link.
	 */
	private static final String PDF_LINK = "<a href=\"/fileserve?blob-key=doc\" target=\"_blank\"><img src=\"/icons/pdf.png\"></a>";

	/**
	 * Holds a newline, a tab and a carriage return between accented words, plus a pipe. The tests
	 * expect each of the three breaks to become <br> in stringToHtml and to vanish in
	 * removeAccents, while the pipe stays.
	 */
	private static final String ACCENTED = "Año\náéíóúü\tÁÉÍÓÚÑÜ\r|ok";
	private SFParams p;

	@Before
	public void setUp() {
		// Rebuilt before every test, so the tag map stored by the tag test does not reach the
		// others.
		p = new SFParams();
		p.setAppURL("http://h/app");
		p.setFileUploadPath("/files");
	}

	/**
	 * Only the field type varies and the SQL type is always VARCHAR, so the formatting under test
	 * follows the BmFieldType alone; the second argument is the value being formatted.
	 */
	private static BmField field(int type, String value) {
		return new BmField("f", value, "F", 50, Types.VARCHAR, true, type, false);
	}

	private static BmField options(String value) {
		BmField f = field(BmFieldType.OPTIONS, value);
		f.setOptions(new BmFieldOption("A", "Activo", "/img/a.png"), new BmFieldOption("I", "Inactivo", "/img/i.png"));
		return f;
	}

	/**
	 * Every overload is expected to return exactly one td whose class is the css argument and
	 * whose body is the label.
	 */
	private static void assertCell(String css, String label, String html) {
		assertEquals("<td class=\"" + css + "\">" + label + "</td>", html);
	}

	@Test
	public void mailBodyFormatFillsTemplateWithSubjectMessageAndLogos() {
		String html = HtmlUtil.mailBodyFormat(p, "Pedido 12", "Hola\nAdiós");
		assertTrue(html.contains("<b>Pedido 12"));
		assertTrue(html.contains("<br>Hola<br>Adiós"));
		assertTrue(html.contains("src=\"http://h/app/files/main.png\""));
		assertTrue(html.contains("<img src=\"http://h/app/img/main.png\""));
		assertTrue(html.matches("(?s).*©\\d{4} FlexWM.*"));
	}

	@Test
	public void stringToHtmlTurnsBreaksToBrAndAccentsToEntities() {
		assertEquals("A&ntilde;o<br>&aacute;&eacute;&iacute;&oacute;&uacute;&uuml;<br>&Aacute;&Eacute;&Iacute;&Oacute;&Uacute;&Ntilde;&Uuml;<br>|ok",
				HtmlUtil.stringToHtml(ACCENTED));
	}

	@Test
	public void removeAccentsDropsBreaksAndAccents() {
		assertEquals("AnoaeiouuAEIOUNU|ok", HtmlUtil.removeAccents(ACCENTED));
	}

	/**
	 * Without params, boolean and option icon paths stay as given, an IMAGE value is used as the
	 * src unchanged with a trailing space, and a TAGS value is printed as it stands, since this
	 * overload has no params holding a tag map.
	 */
	@Test
	public void formatReportCellOfFieldFormatsEachType() {
		for (Object[] c : COMMON)
			assertCell((String) c[2], (String) c[3], HtmlUtil.formatReportCell(field((Integer) c[0], (String) c[1])));
		assertCell("reportCellNumber", "<img src=\"/icons/boolean_true.png\">", HtmlUtil.formatReportCell(field(BmFieldType.BOOLEAN, "1")));
		assertCell("reportCellNumber", "<img src=\"/icons/boolean_false.png\">", HtmlUtil.formatReportCell(field(BmFieldType.BOOLEAN, "0")));
		assertCell("reportCellText", "<img src=\"/img/i.png\"> Inactivo", HtmlUtil.formatReportCell(options("I")));
		assertCell("reportCellNumber", "<img src=\"/img/logo.png\" width=\"75\" height=\"25\"> ",
				HtmlUtil.formatReportCell(field(BmFieldType.IMAGE, "/img/logo.png")));
		assertCell("reportCellNumber", PDF_LINK, HtmlUtil.formatReportCell(field(BmFieldType.FILEUPLOAD, "doc.pdf")));
		assertCell("reportCellText", "1|2", HtmlUtil.formatReportCell(field(BmFieldType.TAGS, "1|2")));
	}

	/**
	 * With params, boolean and option icons get the app URL in front and an option key outside the
	 * set shows &nbsp;. An IMAGE value is taken as an upload file name, so mi logo.png becomes the
	 * app URL plus /files/mi%20logo.png with no trailing space, and an empty image gives &nbsp;.
	 */
	@Test
	public void formatReportCellWithParamsFormatsEachType() {
		for (Object[] c : COMMON)
			assertCell((String) c[2], (String) c[3], HtmlUtil.formatReportCell(p, field((Integer) c[0], (String) c[1])));
		assertCell("reportCellNumber", "<img src=\"http://h/app/icons/boolean_true.png\">", HtmlUtil.formatReportCell(p, field(BmFieldType.BOOLEAN, "1")));
		assertCell("reportCellNumber", "<img src=\"http://h/app/icons/boolean_false.png\">", HtmlUtil.formatReportCell(p, field(BmFieldType.BOOLEAN, "0")));
		assertCell("reportCellText", "<img src=\"http://h/app/img/i.png\"> Inactivo", HtmlUtil.formatReportCell(p, options("I")));
		assertCell("reportCellText", "&nbsp;", HtmlUtil.formatReportCell(p, options("X")));
		assertCell("reportCellNumber", "<img src=\"http://h/app/files/mi%20logo.png\" width=\"75\" height=\"25\">",
				HtmlUtil.formatReportCell(p, field(BmFieldType.IMAGE, "mi logo.png")));
		assertCell("reportCellNumber", "&nbsp;", HtmlUtil.formatReportCell(p, field(BmFieldType.IMAGE, "")));
		assertCell("reportCellNumber", PDF_LINK, HtmlUtil.formatReportCell(p, field(BmFieldType.FILEUPLOAD, "doc.pdf")));
	}

	/**
	 * Tag ids are read from a pipe-separated value whose empty ends yield no span, looked up in
	 * the params' tag map and drawn in value order: |7|1| gives R&D first, escaped to R&amp;D in
	 * its tagBlue span, then VIP in tagRed.
	 */
	@Test
	public void formatReportCellDrawsTagsInTheirColours() {
		HashMap<String, BmoTag> tags = new HashMap<String, BmoTag>();
		tags.put("1", tag(1, "VIP", "tagRed"));
		tags.put("7", tag(7, "R&D", "tagBlue"));
		p.setTagsHashMap(tags);
		assertCell("reportCellText", "<span class=\"tagBlue\">R&amp;D</span><span class=\"tagRed\">VIP</span>",
				HtmlUtil.formatReportCell(p, field(BmFieldType.TAGS, "|7|1|")));
	}

	/**
	 * Fields are set by column name, and the colour travels as the held BmoUiColor whose css
	 * becomes the span class.
	 */
	private static BmoTag tag(int id, String code, String css) {
		BmoUiColor color = new BmoUiColor();
		color.findBmField("uico_css").setValue(css);
		BmoTag tag = new BmoTag();
		tag.setId(id);
		tag.findBmField("tags_code").setValue(code);
		tag.setBmoUiColor(color);
		return tag;
	}

	/**
	 * The value overload differs from the field ones: a non-numeric currency gives $0.00, an IMAGE
	 * path is HTML-escaped but not prefixed, and a FILEUPLOAD value becomes an image pointing at
	 * the uploaded file instead of a blob link.
	 */
	@Test
	public void formatReportCellOfValueFormatsEachType() {
		for (Object[] c : COMMON)
			assertCell((String) c[2], (String) c[3], HtmlUtil.formatReportCell(p, (String) c[1], (Integer) c[0]));
		assertCell("reportCellCurrency", "$0.00", HtmlUtil.formatReportCell(p, "n/a", BmFieldType.CURRENCY));
		assertCell("reportCellNumber", "<img src=\"/img/a&amp;b.png\"> ", HtmlUtil.formatReportCell(p, "/img/a&b.png", BmFieldType.IMAGE));
		assertCell("reportCellNumber", "<img src=\"http://h/app/files/doc.pdf\"> ", HtmlUtil.formatReportCell(p, "doc.pdf", BmFieldType.FILEUPLOAD));
	}

	/**
	 * The given style replaces every css class from COMMON while labels stay the same; the
	 * FILEUPLOAD case only checks that the cell ends with the uploaded-file image.
	 */
	@Test
	public void formatReportCellWithStyleKeepsStyleAndFormatsEachType() {
		for (Object[] c : COMMON)
			assertCell("myStyle", (String) c[3], HtmlUtil.formatReportCell(p, (String) c[1], (Integer) c[0], "myStyle"));
		assertCell("myStyle", "$0.00", HtmlUtil.formatReportCell(p, "n/a", BmFieldType.CURRENCY, "myStyle"));
		assertCell("myStyle", "<img src=\"/img/a&amp;b.png\"> ", HtmlUtil.formatReportCell(p, "/img/a&b.png", BmFieldType.IMAGE, "myStyle"));
		assertTrue(HtmlUtil.formatReportCell(p, "doc.pdf", BmFieldType.FILEUPLOAD, "myStyle").contains("><img src=\"http://h/app/files/doc.pdf\"> </td>"));
	}

	/**
	 * The icon follows the extension: JPG, gif and png get the png icon, pdf and doc their own,
	 * and anything else, or no extension, the window icon. The blob key is the escaped name before
	 * the dot, and a field that is not FILEUPLOAD yields an empty string.
	 */
	@Test
	public void fileUploadFieldLinksBlobWithIconOfItsExtension() {
		String link = "<a href=\"/fileserve?blob-key=%s\" target=\"_blank\"><img src=\"/icons/%s.png\"></a>";
		String[][] cases = { { "foto.JPG", "foto", "png" }, { "a.gif", "a", "png" }, { "a.png", "a", "png" }, { "a&b.pdf", "a&amp;b", "pdf" },
				{ "carta.doc", "carta", "doc" }, { "hoja.xls", "hoja", "window" }, { "notas", "notas", "window" } };
		for (String[] c : cases)
			assertEquals(String.format(link, c[1], c[2]), HtmlUtil.fileUploadField(field(BmFieldType.FILEUPLOAD, c[0])));
		assertEquals("", HtmlUtil.fileUploadField(field(BmFieldType.STRING, "foto.jpg")));
	}

	/**
	 * Each space in the name is encoded as %20, and the name is appended to the app URL plus the
	 * upload path.
	 */
	@Test
	public void getFileViewURLJoinsAppUrlUploadPathAndEncodedName() {
		assertEquals("http://h/app/files/mi%20foto%20final.png", HtmlUtil.getFileViewURL(p, "mi foto final.png"));
	}
}
