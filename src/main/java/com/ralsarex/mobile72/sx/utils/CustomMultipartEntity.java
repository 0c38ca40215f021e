/*
 * Multipart HTTP entity that wraps the output stream during writeTo, so each write passes the
 * running byte total to the ProgressListener.
 */
package com.ralsarex.mobile72.sx.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 写出时报告已写字节数的 multipart 实体
 */
public class CustomMultipartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener mListener;

	public CustomMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset,
			ProgressListener listener) {
		super(mode, boundary, charset);
		mListener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// The counter lives in the wrapper, so each writeTo call counts from zero again.
		super.writeTo(new FilterOutputStream(outstream) {
			private long mTransferred;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Overriding the array write keeps bulk writes whole, since FilterOutputStream's
				// default passes them on byte by byte.
				out.write(b, off, len);
				mTransferred += len;
				// The listener is called after every write, on the writing thread, with the total
				// so far.
				mListener.transferred(mTransferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				mListener.transferred(++mTransferred);
			}
		});
	}
}
