package com.miravio.utils;

/**
 * Lookup keys of the utility layer.
 */
public final class Constants
{
	/** ISP database query: DOMAIN_KEY + "=" + domain gives the URL of a domain's mail server settings. */
	public static final String DOMAIN_KEY = AppConfig.ispDbUrl;
}
