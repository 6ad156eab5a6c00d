/*
 * Callback that receives the ImageView whose image download has finished.
 */
package com.belrirex.android.utils;

import android.widget.ImageView;

public interface OnImageDonwloadedCompleted {

	public void onImageDonwloadedCompleted(ImageView imageView);
}
