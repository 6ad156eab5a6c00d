/*
 * Enumerates four user availability states; ordinals follow the declaration order.
 */
package com.belrirex.android.api.objects.users;

public enum UserStatus {
	UserStatusAvailable,
	UserStatusBusy,
	UserStatusAway,
	UserStatusNotAvailable
}
