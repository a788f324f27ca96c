/*
 * Adapts a blocking OutputStream to the async library's DataSink interface. write copies each
 * buffer of a ByteBufferList into the stream returned by getOutputStream, synchronously on the
 * calling thread, and end closes that stream. Both a write failure and the end are routed into
 * reportClose, which sets the closed flag read by isOpen and calls the closed callback at most
 * once. Subclasses can override getOutputStream to open the stream lazily on the first write.
 */
package app.net.stream;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataSink;

import com.koushikdutta.async.callback.WritableCallback;
import com.koushikdutta.async.callback.CompletedCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class BufferedStreamSink implements DataSink {

	public AsyncServer server;

	public BufferedStreamSink(AsyncServer server) {
		this(server, null);
	}

	public BufferedStreamSink(AsyncServer server,
			OutputStream out) {
		this.server = server;
		this.setOutputStream(out);
	}

	public WritableCallback writeableCallback;

	@Override
	public WritableCallback getWriteableCallback() {
		return writeableCallback;
	}

	public CompletedCallback closedCallback;

	@Override
	public void setClosedCallback(CompletedCallback callback) {
		this.closedCallback = callback;
	}

	@Override
	public CompletedCallback getClosedCallback() {
		return closedCallback;
	}

	@Override
	public AsyncServer getServer() {
		return server;
	}

	@Override
	public void write(ByteBufferList bb) {
		try {
			while (bb.size() > 0) {
				// Each buffer is written from its backing array starting at arrayOffset plus
				// position, so only its unread bytes go out; it is then returned to the pool.
				ByteBuffer b = bb.remove();
				getOutputStream().write(b.array(), b.arrayOffset()
						+ b.position(), b.remaining());
				ByteBufferList.reclaim(b);
			}
		} catch (IOException e) {
			// A failed write stops the loop, so buffers not yet removed are never written; the
			// finally block still recycles bb.
			reportClose(e);
		} finally {
			bb.recycle();
		}
	}

	public WritableCallback outputStreamCallback;
	public boolean closed;
	public Exception error;

	// reports the end of the sink once, with the error if there was one
	public void reportClose(Exception e) {
		// Returning early keeps a later end or a second failure from calling the closed callback
		// again.
		if (closed)
			return;
		closed = true;
		error = e;
		if (closedCallback != null)
			closedCallback.onCompleted(error);
	}

	@Override
	public void end() {
		try {
			if (stream != null)
				stream.close();
			// Reached when the close succeeded or no stream was ever set, so a sink that wrote
			// nothing still reports a normal end.
			reportClose(null);
		} catch (IOException e) {
			reportClose(e);
		}
	}

	public OutputStream stream;

	public OutputStream getOutputStream() throws IOException {
		return stream;
	}

	public void setOutputStream(OutputStream out) {
		this.stream = out;
	}

	public void setOutputStreamCallback(WritableCallback callback) {
		this.outputStreamCallback = callback;
	}

	// returns whether the sink is open, i.e. its end has not been reported yet
	@Override
	public boolean isOpen() {
		return !this.closed;
	}

	@Override
	public void setWriteableCallback(WritableCallback callback) {
		writeableCallback = callback;
	}
}
