package com.miravio.utils;

/**
 * Flags of the account definition form.
 */
public final class VerticalInput
{
	/** Set once an account form has been opened. */
	public static boolean formOpened = false;
	/** The next enterprise form asks only for the Windows password. */
	public static boolean promptWindowsPassword = false;
	/** The open form is the Windows password prompt. */
	public static boolean windowsPasswordMode = false;
}
