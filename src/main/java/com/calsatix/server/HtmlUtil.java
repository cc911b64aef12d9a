/*
 * Builds server-side HTML: a fixed-layout email page around a subject and message, and report
 * table cells whose markup and CSS class depend on a field type. Four formatReportCell overloads
 * take either a BmField or a raw string with a BmFieldType code. Each one escapes the value,
 * replaces an empty result with "-", then rewrites the label by type. Smaller helpers build the
 * file, image and tag markup and URLs the cells embed, and two private helpers at the end escape
 * text and screen link targets; the class keeps no state.
 */
package com.calsatix.server;

import com.calsatix.shared.BmField;
import com.calsatix.shared.BmFieldOption;
import com.calsatix.shared.BmFieldType;
import com.calsatix.shared.SFParams;
import com.calsatix.shared.sf.BmoTag;

import java.text.NumberFormat;
import java.util.Locale;

public class HtmlUtil {

	public static String mailBodyFormat(SFParams sFParams, String subject, String msg) {
		String html = "";

		// Line breaks in the plain-text message become <br> before it is placed in the body cell.
		// Each tab, LF or CR counts on its own, so "\r\n" gives two breaks.
		String msgAdjust = newLineToBr(msg);

		html += " <HTML> "
				+ "<BODY> "
				+ "<TABLE bgcolor=\"#EDEDED\" width=\"95%\" height=\"95%\"> "
				+ "	<TR> "
				+ "		<TD width=\"100%\" heigh=\"100%\" valign=\"top\"> "
				+ "			<TABLE width=\"500px\" style=\"font-family:verdana; font-size:10pt;\""
				+ " align=\"center\" border=\"0\" bordercolor=\"silver\" cellpading=\"0\" cellspacing=\"0\"> "
				+ "				<TR> "
				+ "					<TD width=\"75\" align=\"left\" height=\"75\" colspan=\"2\" valign=\"bottom\"> "
				+ "						<img border=\"0\" width=\"" + SFParams.LOGO_WIDTH + "\" height=\""
				+ SFParams.LOGO_HEIGHT + "\" " + "src=\"" + sFParams.getMainImageUrl() + "\"> "
				+ "					</TD> "
				+ "				</TR> "
				+ "				<TR> "
				+ "					<TD bgcolor=\"black\"  align=\"center\" colspan=\"3\" height=\"35px\" style=\"font-size:14px; color:white\"> "
				+ " 					<b>"
				+ subject
				+ "						</b> "
				+ "					</TD> "
				+ "				</TR> "
				+ "				<TR> "
				+ "					<TD bgcolor=\"white\" align=\"center\" width=\"50px\"> "
				+ "							&nbsp; "
				+ "					 </TD> "
				+ "					<TD bgcolor=\"white\" align=\"justify\" width=\"400px\" valign=\"top\"> "
				+ "						<br>"
				+ msgAdjust
				+ "					</TD> "
				+ "					<TD bgcolor=\"white\" align=\"center\" width=\"50px\"> "
				+ "							&nbsp;  "
				+ "					 </TD> "
				+ "				</TR> "
				+ "				<TR> "
				+ "					<TD bgcolor=\"white\" colspan=\"3\" align=\"center\" height=\"40px\"> "
				+ "						 &nbsp;	<br><br><br><br>"
				+ "					</TD> "
				+ "				</TR> "
				+ "				<TR> "
				+ "					<TD bgcolor=\"#EDEDED\" colspan=\"3\" align=\"center\" height=\"30px\"> "
				+ "						 <br><a href=\"http://www.vendor.example\" title=\"FlexWM Web-Based Management\" style=\"font-size:11px\"><img src=\""
				+ sFParams.getAppURL()
				+ "/img/main.png\" height=\"25\"></a>  "
				+ "					</TD> "
				+ "				</TR> "
				+ "				<TR bgcolor=\"#EDEDED\" > "
				+ "					<TD align=\"center\" width=\"100px\" height=\"50px\"> "
				+ "							&nbsp;  "
				+ "					 </TD> "
				+ "					<TD align=\"center\" style=\"font-size:9px\"> "
				+ "						 &nbsp;"
				+ ""
				+ "©"
				+ ""
				+ SFServerUtil.nowToString(sFParams, "yyyy")
				+ " FlexWM, FlexWM Web-Based Management y el logo FlexWM "
				+ "						 son marcas registradas de Empresa Alfa y Empresa Beta. "
				+ "						  <br> "
				+ "						 Todos los Derechos Reservados. "
				+ "					</TD> "
				+ "					<TD align=\"center\" > "
				+ "							&nbsp; "
				+ "					 </TD> "
				+ "				</TR> "
				+ "				<TR bgcolor=\"#EDEDED\" > "
				+ "					<TD colspan=\"3\" align=\"center\" style=\"font-size:8px\" height=\"50px\"> "
				+ "						 &nbsp; "
				+ "					</TD> "
				+ "				</TR> "
				+ "			</TABLE> "
				+ "		</TD> "
				+ "	</TR> "
				+ "</TABLE> "
				+ "</BODY> "
				+ "</HTML> ";

		return html;
	}

	/**
	 * Turns tab, newline and carriage-return characters into <br>, then replaces the accented
	 * Spanish vowels, ñ and ü (both cases) with their named HTML entities. Other characters,
	 * including < and &, are left as they are.
	 */
	public static String stringToHtml(String s) {
		String html = s.replaceAll("[\\\t\\\n\\\r]", "<br>");
		html = html.replaceAll("á", "&aacute;");
		html = html.replaceAll("é", "&eacute;");
		html = html.replaceAll("í", "&iacute;");
		html = html.replaceAll("ó", "&oacute;");
		html = html.replaceAll("ú", "&uacute;");
		html = html.replaceAll("ñ", "&ntilde;");
		html = html.replaceAll("ü", "&uuml;");
		html = html.replaceAll("Á", "&Aacute;");
		html = html.replaceAll("É", "&Eacute;");
		html = html.replaceAll("Í", "&Iacute;");
		html = html.replaceAll("Ó", "&Oacute;");
		html = html.replaceAll("Ú", "&Uacute;");
		html = html.replaceAll("Ñ", "&Ntilde;");
		html = html.replaceAll("Ü", "&Uuml;");
		return html;
	}

	/**
	 * Deletes tab, newline and carriage-return characters outright, so "a\nb" becomes "ab", and
	 * folds the same accented letters to plain ASCII, e.g. "Ñandú" becomes "Nandu".
	 */
	public static String removeAccents(String s) {
		String html = s.replaceAll("[\\\t\\\n\\\r]", "");
		html = html.replaceAll("á", "a");
		html = html.replaceAll("é", "e");
		html = html.replaceAll("í", "i");
		html = html.replaceAll("ó", "o");
		html = html.replaceAll("ú", "u");
		html = html.replaceAll("ñ", "n");
		html = html.replaceAll("ü", "u");
		html = html.replaceAll("Á", "A");
		html = html.replaceAll("É", "E");
		html = html.replaceAll("Í", "I");
		html = html.replaceAll("Ó", "O");
		html = html.replaceAll("Ú", "U");
		html = html.replaceAll("Ñ", "N");
		html = html.replaceAll("Ü", "U");
		return html;
	}

	public static String newLineToBr(String s) {
		return s.replaceAll("[\\\t\\\n\\\r]", "<br>");
	}

	/**
	 * Variant without SFParams: the boolean icons are root-relative paths, images use the raw
	 * value as src, and tags are not looked up.
	 */
	public static String formatReportCell(BmField bmField) {
		// escapeHtml returns "" for null, so a missing value also becomes "-". The SIZEBYTES
		// branch later relies on this "-" sentinel.
		String label = escapeHtml(bmField.toString());
		if (label == null || label.equals(""))
			label = "-";
		String styleName = "reportCellText";

		if (bmField.getFieldType() == BmFieldType.CODE) {
			styleName = "reportCellCode";
		} else if (bmField.getFieldType() == BmFieldType.PERCENTAGE) {
			// An empty value shows as "-%".
			label = label + "%";
			styleName = "reportCellNumber";
		} else if (bmField.getFieldType() == BmFieldType.NUMBER) {
			styleName = "reportCellNumber";
		} else if (bmField.getFieldType() == BmFieldType.CURRENCY) {
			Locale locale = new Locale("es", "MX");
			NumberFormat fmt = NumberFormat.getCurrencyInstance(locale);
			label = fmt.format(bmField.toDouble());
			styleName = "reportCellCurrency";
		} else if (bmField.getFieldType() == BmFieldType.DATE) {
			styleName = "reportCellDate";
		} else if (bmField.getFieldType() == BmFieldType.DATETIME) {
			styleName = "reportCellDate";
		} else if (bmField.getFieldType() == BmFieldType.SIZEBYTES) {
			styleName = "reportCellCurrency";
			// The thresholds are strict and division truncates: 2500000 gives "2 MB", 1500 gives
			// "1 KB", 1000 gives "1000 B". "-" keeps its label. Any other non-numeric text makes
			// parseLong throw NumberFormatException.
			long bytes = label.equals("-") ? 0 : Long.parseLong(label);
			if (bytes > 1000000) {
				bytes = bytes / 1000000;
				label = bytes + " MB";
			} else if (bytes > 1000) {
				bytes = bytes / 1000;
				label = bytes + " KB";
			} else if (!label.equals("-")) {
				label = bytes + " B";
			}
		} else if (bmField.getFieldType() == BmFieldType.BOOLEAN) {
			styleName = "reportCellNumber";
			if (bmField.toBoolean())
				label = "<img src=\"/icons/boolean_true.png\">";
			else
				label = "<img src=\"/icons/boolean_false.png\">";
		} else if (bmField.getFieldType() == BmFieldType.OPTIONS) {
			// When the selected option has a label, the cell shows its image followed by that
			// label text. Otherwise the cell is left empty.
			BmFieldOption bmFieldOption = bmField.getSelectedOption();
			if (!bmFieldOption.getLabel().equals("")) {
				label = "<img src=\"" + bmFieldOption.getImgUrl() + "\"> "
						+ bmFieldOption.getLabel();
			} else {
				label = "";
			}
		} else if (bmField.getFieldType() == BmFieldType.IMAGE) {
			styleName = "reportCellNumber";
			// The image is shown at half the logo width and height.
			label = "<img src=\"" + escapeHtml(bmField.toString()) + "\" width=\""
					+ SFParams.LOGO_WIDTH / 2 + "\" height=\""
					+ SFParams.LOGO_HEIGHT / 2 + "\"> ";
		} else if (bmField.getFieldType() == BmFieldType.FILEUPLOAD) {
			styleName = "reportCellNumber";
			if (!bmField.toString().equals(""))
				label = fileUploadField(bmField);
			else
				label = "";
		} else if (bmField.getFieldType() == BmFieldType.WWW) {
			styleName = "reportCellLink";
			// linkHref turns a javascript: or vbscript: target into "#". The visible text is
			// always the escaped value.
			label = "<a href=\"" + linkHref(bmField.toString())
					+ "\" target=\"_blank\">" + escapeHtml(bmField.toString()) + "</a>";
		} else if (bmField.getFieldType() == BmFieldType.TAGS) {
			// Tags keep their raw value in this overload
		} else if (bmField.getFieldType() == BmFieldType.EMAIL) {
			styleName = "reportCellLink";
			label = "<a href=\"mailto:" + escapeHtml(bmField.toString())
					+ "\" target=\"_blank\">" + escapeHtml(bmField.toString()) + "</a>";
		}
		return "<td class=\"" + styleName + "\">" + label + "</td>";
	}

	/**
	 * Same type dispatch as the BmField-only variant, but boolean and option icons get absolute
	 * URLs prefixed by getAppURL. Images resolve through parseImageLink, tags render through
	 * getTags, and empty options and images become "&nbsp;".
	 */
	public static String formatReportCell(SFParams sFParams, BmField bmField) {
		String label = escapeHtml(bmField.toString());
		if (label == null || label.equals(""))
			label = "-";
		String styleName = "reportCellText";

		if (bmField.getFieldType() == BmFieldType.CODE) {
			styleName = "reportCellCode";
		} else if (bmField.getFieldType() == BmFieldType.PERCENTAGE) {
			label = label + "%";
			styleName = "reportCellNumber";
		} else if (bmField.getFieldType() == BmFieldType.NUMBER) {
			styleName = "reportCellNumber";
		} else if (bmField.getFieldType() == BmFieldType.CURRENCY) {
			Locale locale = new Locale("es", "MX");
			NumberFormat fmt = NumberFormat.getCurrencyInstance(locale);
			label = fmt.format(bmField.toDouble());
			styleName = "reportCellCurrency";
		} else if (bmField.getFieldType() == BmFieldType.DATE) {
			styleName = "reportCellDate";
		} else if (bmField.getFieldType() == BmFieldType.DATETIME) {
			styleName = "reportCellDate";
		} else if (bmField.getFieldType() == BmFieldType.SIZEBYTES) {
			styleName = "reportCellCurrency";
			long bytes = label.equals("-") ? 0 : Long.parseLong(label);
			if (bytes > 1000000) {
				bytes = bytes / 1000000;
				label = bytes + " MB";
			} else if (bytes > 1000) {
				bytes = bytes / 1000;
				label = bytes + " KB";
			} else if (!label.equals("-")) {
				label = bytes + " B";
			}
		} else if (bmField.getFieldType() == BmFieldType.BOOLEAN) {
			styleName = "reportCellNumber";
			if (bmField.toBoolean())
				label = "<img src=\"" + sFParams.getAppURL() + "/icons/boolean_true.png\">";
			else
				label = "<img src=\"" + sFParams.getAppURL() + "/icons/boolean_false.png\">";
		} else if (bmField.getFieldType() == BmFieldType.OPTIONS) {
			BmFieldOption bmFieldOption = bmField.getSelectedOption();
			if (!bmFieldOption.getLabel().equals("")) {
				label = "<img src=\"" + sFParams.getAppURL() + bmFieldOption.getImgUrl() + "\"> "
						+ bmFieldOption.getLabel();
			} else {
				label = "&nbsp;";
			}
		} else if (bmField.getFieldType() == BmFieldType.IMAGE) {
			styleName = "reportCellNumber";
			// Without this check, an empty value would produce a src pointing at the upload folder
			// itself.
			if (bmField.toString().length() > 0) {
				label = "<img src=\"" + escapeHtml(parseImageLink(sFParams, bmField)) + "\" width=\""
						+ SFParams.LOGO_WIDTH / 2 + "\" height=\""
						+ SFParams.LOGO_HEIGHT / 2 + "\">";
			} else { 
				label = "&nbsp;";
			}
		} else if (bmField.getFieldType() == BmFieldType.FILEUPLOAD) {
			styleName = "reportCellNumber";
			if (!bmField.toString().equals(""))
				label = fileUploadField(bmField);
			else
				label = "";
		} else if (bmField.getFieldType() == BmFieldType.WWW) {
			styleName = "reportCellLink";
			label = "<a href=\"" + linkHref(bmField.toString())
					+ "\" target=\"_blank\">" + escapeHtml(bmField.toString()) + "</a>";
		} else if (bmField.getFieldType() == BmFieldType.TAGS) {
			// Replaces the label with one coloured span per tag, so an empty tag list gives an
			// empty cell.
			label = getTags(sFParams, bmField);
		} else if (bmField.getFieldType() == BmFieldType.EMAIL) {
			styleName = "reportCellLink";
			label = "<a href=\"mailto:" + escapeHtml(bmField.toString())
					+ "\" target=\"_blank\">" + escapeHtml(bmField.toString()) + "</a>";
		}

		return "<td class=\"" + styleName + "\">" + label + "</td>";
	}

	/**
	 * Returns an icon link to /fileserve for a non-empty FILEUPLOAD field, and "" for any other
	 * field. The part before the first dot is the blob key and the rest is the extension.
	 */
	public static String fileUploadField(BmField bmField) {
		String html = "";
		if (bmField.getFieldType() == BmFieldType.FILEUPLOAD
				&& !bmField.toString().equals("")) {
			String blobKey = bmField.toString();
			String ext = "";
			// A dot at index 0 is not treated as a separator. Examples: "abc.PDF" gives key "abc"
			// and extension "PDF", "abc.tar.gz" gives extension "tar.gz", and "abc" keeps the
			// whole value with no extension.
			if (blobKey.indexOf(".") > 0) {
				blobKey = bmField.toString().substring(0,
						bmField.toString().indexOf("."));
				ext = bmField.toString().substring(
						bmField.toString().indexOf(".") + 1,
						bmField.toString().length());
			}
			// The key is escaped after the split so the dot search runs on the raw value.
			blobKey = escapeHtml(blobKey);

			// Extensions are compared case-insensitively. jpg, gif and png share one icon, pdf and
			// doc get their own, and xls, ppt and anything else use the window icon.
			if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif")
					|| ext.equalsIgnoreCase("png")) {
				html = "<a href=\"/fileserve?blob-key=" + blobKey
						+ "\" target=\"_blank\">" + "<img src=\"/icons/png.png\">" + "</a>";
			} else if (ext.equalsIgnoreCase("pdf")) {
				html = "<a href=\"/fileserve?blob-key=" + blobKey
						+ "\" target=\"_blank\">" + "<img src=\"/icons/pdf.png\">" + "</a>";
			} else if (ext.equalsIgnoreCase("doc")) {
				html = "<a href=\"/fileserve?blob-key=" + blobKey
						+ "\" target=\"_blank\">" + "<img src=\"/icons/doc.png\">" + "</a>";
			} else if (ext.equalsIgnoreCase("xls")) {
				html = "<a href=\"/fileserve?blob-key=" + blobKey
						+ "\" target=\"_blank\">" + "<img src=\"/icons/window.png\">" + "</a>";
			} else if (ext.equalsIgnoreCase("ppt")) {
				html = "<a href=\"/fileserve?blob-key=" + blobKey
						+ "\" target=\"_blank\">" + "<img src=\"/icons/window.png\">" + "</a>";
			} else {
				html = "<a href=\"/fileserve?blob-key=" + blobKey
						+ "\" target=\"_blank\">" + "<img src=\"/icons/window.png\">" + "</a>";
			}
		}
		return html;
	}

	/**
	 * String-based variant for values without a BmField. It has no BOOLEAN, OPTIONS or TAGS
	 * handling, so those types fall through as escaped text styled reportCellText.
	 */
	public static String formatReportCell(SFParams sFParams, String value, int fieldType) {
		String label = escapeHtml(value);
		if (label == null || label.equals(""))
			label = "-";
		String styleName = "reportCellText";

		if (fieldType == BmFieldType.CODE) {
			styleName = "reportCellCode";
		} else if (fieldType == BmFieldType.PERCENTAGE) {
			label = label + "%";
			styleName = "reportCellNumber";
		} else if (fieldType == BmFieldType.NUMBER) {
			styleName = "reportCellNumber";
		} else if (fieldType == BmFieldType.CURRENCY) {
			Locale locale = new Locale("es", "MX");
			NumberFormat fmt = NumberFormat.getCurrencyInstance(locale);
			double val = 0;
			// A value that does not parse is logged to standard output and shown as zero currency.
			// The original text is not shown.
			try {
				val = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				System.out.println("HtmlUtil.formatReportCell(): ERROR: " + e.toString());
			}
			label = fmt.format(val);
			styleName = "reportCellCurrency";
		} else if (fieldType == BmFieldType.DATE) {
			styleName = "reportCellDate";
		} else if (fieldType == BmFieldType.DATETIME) {
			styleName = "reportCellDate";
		} else if (fieldType == BmFieldType.SIZEBYTES) {
			styleName = "reportCellCurrency";
			long bytes = label.equals("-") ? 0 : Long.parseLong(label);
			if (bytes > 1000000) {
				bytes = bytes / 1000000;
				label = bytes + " MB";
			} else if (bytes > 1000) {
				bytes = bytes / 1000;
				label = bytes + " KB";
			} else if (!label.equals("-")) {
				label = bytes + " B";
			}
		} else if (fieldType == BmFieldType.IMAGE) {
			styleName = "reportCellNumber";
			// The raw value is used as the image URL, with no size attributes.
			label = "<img src=\"" + escapeHtml(value) + "\"> ";
		} else if (fieldType == BmFieldType.FILEUPLOAD) {
			styleName = "reportCellNumber";
			// For uploads the value is treated as a blob key and mapped to a serve URL by
			// SFParams.
			label = "<img src=\"" + escapeHtml(sFParams.getFileServeUrl(value)) + "\"> ";
		} else if (fieldType == BmFieldType.WWW) {
			styleName = "reportCellLink";
			label = "<a href=\"" + linkHref(value) + "\" target=\"_blank\">" + escapeHtml(value) + "</a>";
		} else if (fieldType == BmFieldType.EMAIL) {
			styleName = "reportCellLink";
			label = "<a href=\"mailto:" + escapeHtml(value) + "\" target=\"_blank\">" + escapeHtml(value) + "</a>";
		}
		return "<td class=\"" + styleName + "\">" + label + "</td>";
	}

	/**
	 * Like the previous variant, but the caller chooses the CSS class. That class is kept for
	 * every type except FILEUPLOAD, which forces reportCellNumber.
	 */
	public static String formatReportCell(SFParams sFParams, String value, int fieldType, String styleName) {
		String label = escapeHtml(value);
		if (label == null || label.equals(""))
			label = "-";

		// The first chain only reshapes the text of numeric types. The second chain below replaces
		// the label with markup, so a type is handled by at most one of the two.
		if (fieldType == BmFieldType.PERCENTAGE) {
			label = label + "%";
		} else if (fieldType == BmFieldType.CURRENCY) {
			Locale locale = new Locale("es", "MX");
			NumberFormat fmt = NumberFormat.getCurrencyInstance(locale);
			double val = 0;
			try {
				val = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				System.out.println("HtmlUtil.formatReportCell(): ERROR: " + e.toString());
			}
			label = fmt.format(val);
		} else if (fieldType == BmFieldType.SIZEBYTES) {
			long bytes = label.equals("-") ? 0 : Long.parseLong(label);
			if (bytes > 1000000) {
				bytes = bytes / 1000000;
				label = bytes + " MB";
			} else if (bytes > 1000) {
				bytes = bytes / 1000;
				label = bytes + " KB";
			} else if (!label.equals("-")) {
				label = bytes + " B";
			}
		}
		
		if (fieldType == BmFieldType.IMAGE) {
			label = "<img src=\"" + escapeHtml(value) + "\"> ";
		} else if (fieldType == BmFieldType.FILEUPLOAD) {
			styleName = "reportCellNumber";
			label = "<img src=\"" + escapeHtml(sFParams.getFileServeUrl(value)) + "\"> ";
		} else if (fieldType == BmFieldType.WWW) {
			label = "<a href=\"" + linkHref(value) + "\" target=\"_blank\">" + escapeHtml(value) + "</a>";
		} else if (fieldType == BmFieldType.EMAIL) {
			label = "<a href=\"mailto:" + escapeHtml(value) + "\" target=\"_blank\">" + escapeHtml(value) + "</a>";
		}
		
		return "<td class=\"" + styleName + "\">" + label + "</td>";
	}
	
	/**
	 * Splits the stored tag ids on SFParams.TAG_SEPARATOR and skips empty pieces, such as those
	 * from a leading or doubled separator. Each id is resolved through getBmoTag into a span whose
	 * class is the tag's colour CSS and whose text is the escaped tag code.
	 */
	private static String getTags(SFParams sFParams, BmField bmField) {
		String tagListHtml = "";
		if(!bmField.toString().equals("")) {
			// The separator is prefixed with a backslash so that a single-character separator is
			// matched literally by the regex-based split, even if it is a regex metacharacter.
			String[] tagsArray = bmField.toString().split("\\" + SFParams.TAG_SEPARATOR);
			for(int i=0; i<tagsArray.length; i++) {
				String tagId = tagsArray[i];
				if(!tagId.equals("")) {
					BmoTag bmoTag = sFParams.getBmoTag(tagId);
					tagListHtml += "<span class=\"" + bmoTag.getBmoUiColor().getCss().toString() + "\">" + escapeHtml(bmoTag.getCode().toString()) + "</span>";
				}
			}
			return tagListHtml;
		}
		return tagListHtml;
	}
	
	public static String parseImageLink(SFParams sFParams, BmField bmField) {
		return getFileViewURL(sFParams, bmField.toString());
	}

	/**
	 * Builds app URL + upload path + "/" + key. Only spaces are encoded, so "my file.png" becomes
	 * "my%20file.png".
	 */
	public static String getFileViewURL(SFParams sFParams, String blobKey) {
		return sFParams.getAppURL()
				+ sFParams.getFileUploadPath() + "/"
				+ spacesToHtml(blobKey);
	}
	
	public static String spacesToHtml(String blobKey) {
		return blobKey.replace(" ", "%20");
	}

	/**
	 * Replaces the five characters &, <, >, " and ' with entities and copies everything else as it
	 * is. It maps null to "", which callers treat as an empty value.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String linkHref(String url) {
		if (url == null)
			return "";
		// Whitespace and control characters 0x00–0x1f are removed and the text is lowercased for
		// the scheme check only. So "Java Script:" and "JAVA\tSCRIPT:" both match and return "#".
		String scheme = url.replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase(Locale.ROOT);
		if (scheme.startsWith("javascript:") || scheme.startsWith("vbscript:"))
			return "#";
		// Any other URL is returned in its original form, only HTML-escaped.
		return escapeHtml(url);
	}

}
