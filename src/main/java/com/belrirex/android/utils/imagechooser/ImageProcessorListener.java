/*
 * Reports a processed image's path, encoded content and MIME type, or an error message.
 */
package com.belrirex.android.utils.imagechooser;

public interface ImageProcessorListener {
	public abstract void onProcessedImage(String absolutePathFile, String encodedFile, String mimeType);
	public abstract void onError(String errorMessage);
}
