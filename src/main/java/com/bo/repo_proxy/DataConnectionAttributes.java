package com.bo.repo_proxy;

/**
 * Attributes of a data connection, stored as one string (SI_METADATA_BVCONN_ATTRIBUTES).
 * <p>
 * toString gives one "name=value" line per field, in the order connect, param, rdbmsName,
 * networkLayer, useSso; in a value a backslash is written "\\", a line break "\n" and a carriage
 * return "\r". parse reads that form back.
 */
public class DataConnectionAttributes
{
	public String connect = "";
	public String param = "";
	public String rdbmsName = "";
	public String networkLayer = "";
	public boolean useSso = false;

	public DataConnectionAttributes() {
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		append(buf, "connect", connect);
		append(buf, "param", param);
		append(buf, "rdbmsName", rdbmsName);
		append(buf, "networkLayer", networkLayer);
		append(buf, "useSso", Boolean.toString(useSso));
		return buf.toString();
	}

	/**
	 * Reads the form toString writes. Lines it does not know are skipped; a missing field keeps
	 * its default. null gives the defaults.
	 */
	public static DataConnectionAttributes parse(String serialized) {
		DataConnectionAttributes attrs = new DataConnectionAttributes();
		if (serialized == null)
			return attrs;
		String[] lines = serialized.split("\n");
		for (int i = 0; i < lines.length; i++) {
			int sep = lines[i].indexOf('=');
			if (sep < 0)
				continue;
			String name = lines[i].substring(0, sep);
			String value = unescape(lines[i].substring(sep + 1));
			if (name.equals("connect"))
				attrs.connect = value;
			else if (name.equals("param"))
				attrs.param = value;
			else if (name.equals("rdbmsName"))
				attrs.rdbmsName = value;
			else if (name.equals("networkLayer"))
				attrs.networkLayer = value;
			else if (name.equals("useSso"))
				attrs.useSso = Boolean.parseBoolean(value);
		}
		return attrs;
	}

	private static void append(StringBuffer buf, String name, String value) {
		buf.append(name).append('=').append(escape(value)).append('\n');
	}

	private static String escape(String value) {
		if (value == null)
			return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\')
				buf.append("\\\\");
			else if (c == '\n')
				buf.append("\\n");
			else if (c == '\r')
				buf.append("\\r");
			else
				buf.append(c);
		}
		return buf.toString();
	}

	private static String unescape(String value) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char n = value.charAt(++i);
				if (n == 'n')
					buf.append('\n');
				else if (n == 'r')
					buf.append('\r');
				else
					buf.append(n);
			} else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
