package app.net.stream;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads an InputStream on a new thread for each start and emits the bytes through the server.
 */
public class SocketStreamPump implements DataEmitter {

	public AsyncServer server;
	public int chunkSize = 0;
	public ByteBufferList buffer = new ByteBufferList();
	public InputStream source;

	public SocketStreamPump(AsyncServer server, InputStream source) {
		this.server = server;
		this.source = source;
		// Reading starts here, before the caller can set a data or end callback.
		startReading();
	}

	public Runnable readerRunnable = new Runnable() {

		// synchronized: a reader started by resume waits until the earlier one has returned
		@Override
		public synchronized void run() {
			try {
				// A reader that a later resume replaced before it began leaves the reading to that one.
				if (Thread.currentThread() != reader)
					return;
				if (!buffer.isEmpty()) {
					getServer().run(new Runnable() {
						@Override
						public void run() {
							// If there are bytes remaining in our
							// buffer, immediately emit them into the data
							// callback of this stream
							Util.emitAllData(SocketStreamPump.this, buffer);
						}
					});

					// If there are still bytes remaining in our
					// buffer, we can't continue waiting for new bytes before
					// the buffer is drained.
					// The runnable above has already run on the server thread;
					// resume() pulls data from the underlying stream again.
					if (!buffer.isEmpty())
						return;
				}

				// for the first pass, do NOT continue if paused
				// else read will go on forever
				// it needs to read ONCE, signal that it should now pause
				// then after unpause, read will continue
				do {
					// Buffer size follows the last read, bounded to 4096–262144 bytes. A 3000-byte
					// read gives 6000 next, 200000 gives 262144, and the first pass gives 4096.
					ByteBuffer b = ByteBufferList.obtain(Math.min(Math.max(chunkSize, 4096), 256 * 1024));
					int read = source.read(b.array());
					// End of stream ends the pump with a null error, a normal completion.
					if (-1 == read) {
						reportEnd(SocketStreamPump.this, null);
						return;
					}
					chunkSize = read * 2;
					// fix bytebuffer position/limit

					b.limit(read);
					// read fills from index 0 and the limit is the count read, so only those bytes
					// are queued.
					buffer.add(b);

					// Each chunk is emitted on the server thread, which this thread waits for. The
					// loop reads again only if that emptied the buffer, the pump isn't paused and no
					// later resume has started another reader.
					getServer().run(new Runnable() {
						
						@Override
						public void run() {
							Util.emitAllData(SocketStreamPump.this, buffer);
						}
					});
				} while (buffer.remaining() == 0 && !isPaused() && Thread.currentThread() == reader);
			}
			// could not read from the inputstream
			catch (Exception e) {
				// A read failure ends the pump with that exception.
				reportEnd(SocketStreamPump.this, e);
				return;
			}
		}
	};

	public volatile Thread reader;

	public final void startReading() {
		reader = new Thread(readerRunnable);
		reader.start();
	}

	public static void reportEnd(SocketStreamPump pump, Exception e) {
		pump.end(e);
	}

	@Override
	public String charset() {
		return null;
	}

	public boolean paused;

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public boolean isPaused() {
		return paused;
	}

	public CompletedCallback endCallback;

	@Override
	public void setEndCallback(CompletedCallback callback) {
		this.endCallback = callback;
	}

	@Override
	public CompletedCallback getEndCallback() {
		return endCallback;
	}

	public final void end(final Exception e) {
		// Ends through the server's postImmediate; a failure closing the source replaces the error
		// passed in.
		getServer().postImmediate(new Runnable() {
			@Override
			public void run() {
				Exception reportError = e;
				try {
					source.close();
				} catch (Exception se) {
					reportError = se;
				}
				if (endCallback != null)
					endCallback.onCompleted(reportError);
			}
		});
	}

	@Override
	public void close() {
		end(null);
		try {
			source.close();
		} catch (Exception e) {
		}
	}

	@Override
	public AsyncServer getServer() {
		return server;
	}

	@Override
	public void resume() {
		// Each resume starts another reader thread; an earlier one still reading stops after its
		// current chunk and the new one goes on from there.
		paused = false;
		startReading();
	}

	@Override
	public DataCallback getDataCallback() {
		return this.dataCallback;
	}

	public DataCallback dataCallback;

	@Override
	public void setDataCallback(DataCallback callback) {
		this.dataCallback = callback;
	}

	@Override
	public boolean isChunked() {
		return false;
	}
}
