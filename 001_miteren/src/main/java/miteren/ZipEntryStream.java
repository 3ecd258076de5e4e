/*
 * InputStream that forwards reads, skips, available and mark/reset to an inner stream, and also
 * keeps the ZipFile that stream belongs to. Closing it closes the inner stream first and then the
 * zip file, so the ZipFile stays open as long as the stream is open. finalize also calls close.
 */
package miteren;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

final class ZipEntryStream extends InputStream {

	private InputStream stream;
	private ZipFile zipFile;

	public final void mark(int readLimit) {
		this.stream.mark(readLimit);
	}

	public final void finalize() throws IOException {
		this.close();
	}

	public final boolean markSupported() {
		return this.stream.markSupported();
	}

	public final void reset() throws IOException {
		this.stream.reset();
	}

	public final int read() throws IOException {
		return this.stream.read();
	}

	public final long skip(long n) throws IOException {
		return this.stream.skip(n);
	}

	public final int read(byte[] buffer) throws IOException {
		return this.stream.read(buffer);
	}

	public final int available() throws IOException {
		return this.stream.available();
	}

	public final int read(byte[] buffer, int offset, int length) throws IOException {
		return this.stream.read(buffer, offset, length);
	}

	public ZipEntryStream(InputStream stream, ZipFile zipFile) {
		this.stream = stream;
		this.zipFile = zipFile;
	}

	/**
	 * The finally block closes the zip file even when closing the inner stream throws. If both
	 * closes throw, the zip file's exception is the one that reaches the caller.
	 */
	public final void close() throws IOException {
		try {
			this.stream.close();
		} finally {
			this.zipFile.close();
		}

	}
}
