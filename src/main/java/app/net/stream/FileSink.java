/*
 * Sink that writes to a file, opening it on the first getOutputStream call, creating missing
 * parent directories first, and reusing that stream afterwards.
 */
package app.net.stream;

import com.koushikdutta.async.AsyncServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileSink extends BufferedStreamSink {
	public FileSink(AsyncServer server, File file) {
		super(server);
		this.file = file;
	}

	public File file;

	@Override
	public OutputStream getOutputStream() throws IOException {
		OutputStream os = super.getOutputStream();
		if (os == null) {
			File parent = file.getParentFile();
			// getParentFile is null for a bare file name, in which case no directories are made.
			if (parent != null)
				parent.mkdirs();
			os = new FileOutputStream(file);
			setOutputStream(os);
		}
		return os;
	}
}
