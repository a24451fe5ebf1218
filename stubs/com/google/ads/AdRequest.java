package com.google.ads;

/** Stand-in for the legacy ads library: a request for an ad; there is no network. */
public class AdRequest {

	public enum ErrorCode {
	}

}
