/*
 * Wraps the stream the multipart body is written to, so every write the entity makes is counted
 * and reported to the listener along with the file name and the expected total. The listener runs
 * on whatever thread writes the entity.
 */
package com.belrirex.android.api.uploads;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that tells its listener how many bytes of the upload have been written.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		/**
		 * num is the running count of bytes written so far; fileName and totalSize are the
		 * constructor's values, passed through unchanged.
		 */
		void transferred(long num, String fileName, long totalSize);
	}

	private final ProgressListener listener;
	private final String fileName;
	private final long totalSize;

	public CustomMultiPartEntity(HttpMultipartMode mode, ProgressListener listener, String fileName, long totalSize) {
		super(mode);
		this.listener = listener;
		this.fileName = fileName;
		this.totalSize = totalSize;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// The count covers the whole body, part headers and boundaries included, not only the
		// file's bytes.
		super.writeTo(new FilterOutputStream(outstream) {
			// Fresh for each writeTo call, so writing the entity again counts from zero.
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Overridden so a block goes to the wrapped stream in one call and is reported
				// once, instead of FilterOutputStream's default of one write(int) per byte. For
				// example, three 4096-byte blocks report 4096, 8192 and 12288.
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred, fileName, totalSize);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred, fileName, totalSize);
			}
		});
	}
}
