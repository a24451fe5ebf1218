package com.zensatro.OtD2;

/**
 * Native game functions; the method names are bound by the native library.
 */
public class GameBridge {
	
	private static GameBridge instance = new GameBridge();
	
	public static GameBridge getInstance() {
		return instance;
	}
	
	private GameBridge() {		
	}
	
	/** Reports a completed purchase (codes 1001-1004). */
	public native void b(int state);
	
	/** Reports a consumed purchase (codes 1001-1004). */
	public native void c(int productCode);
	
	/** Key handed to the billing helper. */
	public native String d();
	
	/** Whether ads are shown. */
	public native boolean e();
	
	/** Banner ad unit id. */
	public native String f();
	
	/** Interstitial ad unit id. */
	public native String g();
	
	/** Asked on BACK; true shows the exit dialog. */
	public native boolean h();
	
	/** Called when the player confirms leaving the game. */
	public native void i();
	
	/** Receives the device's Android id. */
	public native void j(String androidId);
	
	/** Called when an interstitial ad was received. */
	public native void k();
	
	/** Called when a purchase failed or could not be started. */
	public native void l();
	
	/** Product id for code 1001. */
	public native String n();
	
	/** Product id for code 1002. */
	public native String o();
	
	/** Product id for code 1003. */
	public native String p();
	
	/** Remove-ads product id (code 1004). */
	public native String q();
		
	/** Path suffix of the file moved from the cache dir to the files dir. */
	public native String r();
	
	/** Name of the file to share. */
	public native String s();

}
