/*
 * Exposes the unread bytes of a ByteBufferList as an InputStream; every read consumes bytes from
 * the list, and -1 is returned once it is empty.
 */
package app.net.stream;

import com.koushikdutta.async.ByteBufferList;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a ByteBufferList as an InputStream.
 */
public class StreamAdapter extends InputStream {

	public ByteBufferList source;

	public StreamAdapter(ByteBufferList source) {
		this.source = source;
	}

	@Override
	public int read() throws IOException {
		if (source.remaining() <= 0)
			return -1;
		// Masking with 0xFF maps the signed byte to 0..255, so a byte of -1 is not mistaken for
		// end of stream.
		return source.get() & 0xFF;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return this.read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (source.remaining() <= 0) {
			return -1;
		}
		// The read is capped at what remains, e.g. asking for 100 bytes with 30 left copies and
		// returns 30.
		int len = Math.min(length, source.remaining());
		source.get(buffer, offset, len);
		return len;
	}

}
