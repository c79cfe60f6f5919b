package com.miravio.utils;

/**
 * Application-wide flags.
 */
public final class AppFlags
{
	/** The current account is a Facebook account (friends list instead of contacts). */
	public static boolean facebookMode = false;
	/** Accounts are served through the PC connector. */
	public static boolean pcConnectorMode = false;
}
