package com.garsavel.mobile.app;

/**
 * The last location fix, written by LocationUtil.
 */
public class Contants {
	public static double lat;
	public static double lng;
}
