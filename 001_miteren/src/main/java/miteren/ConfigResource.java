package miteren;

/**
 * An ini document: sections of key = value lines, with comments and line numbers kept, so that it
 * can be read into the config objects and written back.
 */
public final class ConfigResource {
	public ConfigResource() {
	}

	@Override
	public boolean equals(Object other) {
		throw new UnsupportedOperationException("not written yet");
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException("not written yet");
	}
}
