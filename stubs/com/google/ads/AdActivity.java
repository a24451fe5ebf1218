package com.google.ads;

import android.app.Activity;

/** Stand-in for the legacy ads library's activity that the manifest declares. */
public class AdActivity extends Activity {
}
