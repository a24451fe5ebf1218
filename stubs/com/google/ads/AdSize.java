package com.google.ads;

/** Stand-in for the legacy ads library: a banner's size. */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

}
