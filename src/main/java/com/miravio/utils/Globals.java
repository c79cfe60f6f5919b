package com.miravio.utils;

/**
 * State shared by the sync threads: the HTTP status of the last exchange, the count of stored
 * items, and a request to merge the queued items before the next exchange.
 */
public final class Globals {
	public static int statusCode;
	public static int itemCount;
	public static boolean mergeRequested;
}
