/*
 * Creates one SessionInformation on the first call, keeps it in a static field and returns it on
 * every call.
 */
package com.belrirex.android.session;

public class Session {
	private static SessionInformation sharedInformation;
	
	public static SessionInformation sharedInstance() {	    
		if (sharedInformation == null) {
			sharedInformation = new SessionInformation();
		}
		
		return sharedInformation;
	}
}
