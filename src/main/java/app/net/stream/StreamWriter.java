package app.net.stream;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class StreamWriter implements DataCallback, CompletedCallback {
	public OutputStream stream;

	public StreamWriter(OutputStream stream) {
		this.stream = stream;
	}

	// closes the stream, reporting a failure to close
	public void close() {
		try {
			stream.close();
		} catch (IOException e) {
			onCompleted(e);
		}
	}

	/**
	 * Writes each buffer's readable bytes, starting at arrayOffset plus position, then returns the
	 * buffer to the pool.
	 */
	@Override
	public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
		try {
			while (bb.size() > 0) {
				ByteBuffer b = bb.remove();
				stream.write(b.array(), b.arrayOffset()
						+ b.position(), b.remaining());
				ByteBufferList.reclaim(b);
			}
		} catch (Exception e) {
			// After a failure the remaining buffers aren't written and the emitter is closed; its end
			// callback (this writer when none is set) gets the failure in place of a normal end. bb is
			// recycled either way.
			CompletedCallback end = emitter.getEndCallback();
			emitter.setEndCallback(null);
			emitter.close();
			Util.end(end != null ? end : this, e);
		} finally {
			bb.recycle();
		}
	}

	public OutputStream getOutputStream() {
		return stream;
	}

	@Override
	public void onCompleted(Exception e) {
		// a normal end is reported without an exception
		if (e != null)
			e.printStackTrace();

	}
}
