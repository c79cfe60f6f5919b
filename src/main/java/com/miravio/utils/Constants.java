package com.miravio.utils;

/**
 * Lookup addresses of the utility layer.
 */
public final class Constants
{
	/** ISP database query: ISP_DB_URL + "=" + domain gives the URL of a domain's mail server settings. */
	public static final String ISP_DB_URL = AppConfig.ispDbUrl;
}
