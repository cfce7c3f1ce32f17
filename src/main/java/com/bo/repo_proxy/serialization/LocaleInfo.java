package com.bo.repo_proxy.serialization;

import java.util.Locale;

/**
 * Turns a locale string in Locale.toString() form, such as "en_US", back into a Locale.
 */
public class LocaleInfo {

	public LocaleInfo(String localeStr) {
		this.localeStr = localeStr;
	}

	/**
	 * Returns null for a null or empty string. "en" gives language only, "en_US" language and
	 * country, and a third part is taken as the variant.
	 */
	public Locale locale() {
		if (localeStr == null || localeStr.isEmpty()) {
			return null;
		}
		String[] parts = localeStr.split("_", 3);
		if (parts.length == 1) {
			return new Locale(parts[0]);
		}
		if (parts.length == 2) {
			return new Locale(parts[0], parts[1]);
		}
		return new Locale(parts[0], parts[1], parts[2]);
	}

	private String localeStr;
}
