/*
 * Exercises AndroidAsync stream helpers under Robolectric: a file sink, a buffered sink over a
 * failing stream, a writer that copies buffers to an OutputStream, a pump that emits an
 * InputStream's bytes from the AsyncServer thread, and an InputStream over a ByteBufferList. End
 * and close callbacks append to the shared ends list, which tests compare to prove each end is
 * reported once and with the right error. Server work is started with server.run and awaited with
 * latches, then a trailing empty run lets any late callback land before the asserts.
 */
package app.net.stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AndroidAsync stream pieces: sinks, writer, input-stream emitter, ByteBufferList stream. */
@RunWith(RobolectricTestRunner.class)
public class StreamPiecesTest {

    /**
     * A fresh temporary directory for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Collects end reports; where String.valueOf is used, a clean end with a null error is stored
     * as "null".
     */
    private final List<Object> ends = new ArrayList<>();

    private static ByteBufferList bytes(String s) {
        return new ByteBufferList(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void fileSinkWritesBuffersAndReportsTheEndOnce() throws Exception {
        // The parent directories do not exist yet, and the later read of the file shows the sink
        // created them.
        File out = new File(tmp.getRoot(), "new/dir/out.txt");
        FileSink sink = new FileSink(AsyncServer.getDefault(), out);
        sink.setClosedCallback(e -> ends.add(String.valueOf(e)));
        assertTrue(sink.isOpen());
        ByteBufferList first = bytes("hello ");
        sink.write(first);
        sink.write(bytes("world"));
        // Writing drains the buffer list it was given.
        assertEquals(0, first.remaining());
        sink.end();
        // A second end must not report again, so ends keeps a single entry.
        sink.end();
        assertFalse(sink.isOpen());
        assertEquals("hello world", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(List.of("null"), ends);
    }

    @Test
    public void failingStreamReportsItsErrorOnceAndEmptiesTheBuffer() throws Exception {
        IOException broken = new IOException("disk full");
        // Every write throws this same exception instance, so the entries in ends can be matched
        // by equality.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw broken;
            }
        };
        BufferedStreamSink sink = new BufferedStreamSink(AsyncServer.getDefault(), full);
        sink.setClosedCallback(ends::add);
        ByteBufferList bb = bytes("data");
        sink.write(bb);
        sink.end();
        // The write failure is delivered once through the closed callback rather than thrown from
        // write, and the buffer is still drained.
        assertEquals(List.of(broken), ends);
        assertEquals(0, bb.remaining());
        // A writer fed by a pump ends the pump with its failure, not with a normal end.
        AsyncServer server = AsyncServer.getDefault();
        CountDownLatch ended = new CountDownLatch(1);
        // The pump is built and given its callbacks on the server thread, so no emit runs before
        // they are set.
        server.run(() -> {
            SocketStreamPump pump = new SocketStreamPump(server, new ByteArrayInputStream(new byte[10]));
            pump.setDataCallback(new StreamWriter(full));
            pump.setEndCallback(e -> {
                ends.add(e);
                ended.countDown();
            });
        });
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        // This empty task runs after the pump's queued work, so a second end would already be in
        // ends.
        server.run(() -> { });
        // One failure comes from the sink and one from the pump's end, with no normal end between
        // them.
        assertEquals(List.of(broken, broken), ends);
    }

    @Test
    public void streamWriterWritesEachBuffer() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamWriter writer = new StreamWriter(out);
        ByteBufferList bb = new ByteBufferList();
        bb.add(bytes("ab"));
        bb.add(bytes("cd"));
        // With a null emitter, the writer copies both buffers in order and drains the list.
        writer.onDataAvailable(null, bb);
        assertEquals("abcd", out.toString());
        assertEquals(0, bb.remaining());
    }

    @Test
    public void emitterDeliversTheWholeInputStreamThenEndsOnce() throws Exception {
        AsyncServer server = AsyncServer.getDefault();
        byte[] data = new byte[20000]; // read as chunks of 4096, 8192 and the rest
        for (int i = 0; i < data.length; i++) {
            // Values cycle through 0 to 250, so a misplaced or repeated chunk changes the array.
            data[i] = (byte) (i % 251);
        }
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        CountDownLatch ended = new CountDownLatch(1);
        // Built on the server thread so the callbacks are set before the reader's first emit runs.
        server.run(() -> collect(new SocketStreamPump(server, new ByteArrayInputStream(data)), received, ended));
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        server.run(() -> { });
        assertArrayEquals(data, received.toByteArray());
        // A single clean end after all 20000 bytes arrived.
        assertEquals(List.of("null"), ends);
    }

    @Test
    public void resumeWhileTheReaderWaitsLeavesOneReader() throws Exception {
        AsyncServer server = AsyncServer.getDefault();
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream(out);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        CountDownLatch ended = new CountDownLatch(1);
        // resume is called right after building, while the reader may already be waiting on the
        // empty pipe, and only one reader may result.
        server.run(() -> collect(new SocketStreamPump(server, in), received, ended).resume());
        out.write("ab".getBytes(StandardCharsets.UTF_8));
        // Closing the pipe gives the reader end of stream, which ends the pump.
        out.close();
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        Thread.sleep(200); // time for a second end, were a second reader still going
        server.run(() -> { });
        assertEquals("ab", received.toString());
        // A second reader would duplicate bytes or add a second end, so exactly "ab" and one
        // "null" are expected.
        assertEquals(List.of("null"), ends);
    }

    /** Collects what the pump emits into received and its end into ends, then counts ended down. */
    private SocketStreamPump collect(SocketStreamPump pump, ByteArrayOutputStream received, CountDownLatch ended) {
        // Appends each emitted chunk in arrival order.
        pump.setDataCallback((emitter, bb) -> {
            byte[] b = bb.getAllByteArray();
            received.write(b, 0, b.length);
        });
        pump.setEndCallback(e -> {
            ends.add(String.valueOf(e));
            ended.countDown();
        });
        return pump;
    }

    @Test
    public void inputStreamReadsTheBufferListBack() throws Exception {
        ByteBufferList list = new ByteBufferList(new byte[] {(byte) 0xFF, 1, 2, 3});
        StreamAdapter in = new StreamAdapter(list);
        // 0xFF reads back as 255, not -1, so a data byte is never mistaken for end of stream.
        assertEquals(255, in.read());
        byte[] rest = new byte[10];
        // Ten bytes are asked for, but only the three that remain are returned.
        assertEquals(3, in.read(rest));
        assertArrayEquals(new byte[] {1, 2, 3}, java.util.Arrays.copyOf(rest, 3));
        // Once drained, both forms of read return -1.
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(rest, 0, 10));
    }
}
