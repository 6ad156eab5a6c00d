/*
 * Mutable holder pairing an upload's id and name with its progress value.
 */
package com.belrirex.android.api.objects.uploads;

public class BelrirexUpload {
	
	public int id;
	public String name;
	public double progress;
	
}
