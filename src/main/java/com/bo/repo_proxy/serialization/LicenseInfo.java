package com.bo.repo_proxy.serialization;

/**
 * Licence state read at session opening. _productEnable stays 0 (disabled) unless
 * SessionHelper.getLicenseInfo sets it.
 */
public class LicenseInfo {

	public LicenseInfo() {
	}

	public int _productEnable = 0;
}
