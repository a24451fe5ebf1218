package com.google.ads;

/** Stand-in for the legacy ads library: an ad, as its listener is told of it. */
public interface Ad {
}
