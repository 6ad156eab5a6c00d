/*
 * Two device form factors: mobile and tablet.
 */
package com.belrirex.android.utils.device;

public enum DeviceTypes {
	MOBILE, TABLET;
}
