package miteren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * An ini document: sections of key = value lines, with comments and line numbers kept, so that it
 * can be read into the config objects and written back.
 */
public final class ConfigResource {
	/** One line: a key = value entry, or (key null) a section header, comment or blank line. */
	static final class Line {
		final int number;
		final String section;
		final String key;
		String value;
		final String text;

		Line(int number, String section, String key, String value, String text) {
			this.number = number;
			this.section = section;
			this.key = key;
			this.value = value;
			this.text = text;
		}

		boolean isEntryOf(String name) {
			return key != null && name.equals(section);
		}
	}

	final List<Line> lines = new ArrayList<Line>();

	public ConfigResource() {
	}

	/** Lines are trimmed; '#' and ';' start comments; a line that is none of the forms fails. */
	static ConfigResource read(BufferedReader reader) throws IOException, LineParseException {
		ConfigResource res = new ConfigResource();
		String section = null;
		String s;
		int n = 0;
		while ((s = reader.readLine()) != null) {
			n++;
			s = s.trim();
			if (s.startsWith("[")) {
				if (!s.endsWith("]")) throw new LineParseException(n, "missing ] after section name");
				section = s.substring(1, s.length() - 1).trim();
				res.lines.add(new Line(n, section, null, null, s));
			} else if (s.isEmpty() || s.startsWith("#") || s.startsWith(";")) {
				res.lines.add(new Line(n, section, null, null, s));
			} else {
				int eq = s.indexOf('=');
				if (eq <= 0) throw new LineParseException(n, "expected key = value");
				res.lines.add(new Line(n, section, s.substring(0, eq).trim(), s.substring(eq + 1).trim(), null));
			}
		}
		return res;
	}

	void write(Writer out) throws IOException {
		for (Line line : lines) {
			out.write(line.key != null ? line.key + " = " + line.value : line.text);
			out.write(System.lineSeparator());
		}
	}

	boolean hasSection(String name) {
		for (Line line : lines) {
			if (line.key == null && name.equals(line.section)) return true;
		}
		return false;
	}

	/** The entries of the named section, in file order. */
	List<Line> section(String name) {
		List<Line> res = new ArrayList<Line>();
		for (Line line : lines) {
			if (line.isEntryOf(name)) res.add(line);
		}
		return res;
	}

	/** Every entry, whatever its section. */
	List<Line> entries() {
		List<Line> res = new ArrayList<Line>();
		for (Line line : lines) {
			if (line.key != null) res.add(line);
		}
		return res;
	}

	/** Sets the value of an existing key; a key the section lacks is not added. */
	void set(String section, String key, String value) {
		for (Line line : lines) {
			if (line.isEntryOf(section) && line.key.equals(key)) line.value = value;
		}
	}

	void clear(String section) {
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).isEntryOf(section)) lines.remove(i);
		}
	}

	/** Appends an entry after the section's last non-blank line, so blank lines stay below it. */
	void add(String section, String key, String value) {
		int at = -1;
		for (int i = 0; i < lines.size(); i++) {
			Line line = lines.get(i);
			if (section.equals(line.section) && (line.key != null || !line.text.isEmpty())) at = i;
		}
		if (at < 0) throw new IllegalArgumentException("no section " + section);
		lines.add(at + 1, new Line(0, section, key, value, null));
	}

	/** Equal when every line has the same text, comparing entries by key and value only. */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ConfigResource)) return false;
		List<Line> o = ((ConfigResource) other).lines;
		if (o.size() != lines.size()) return false;
		for (int i = 0; i < lines.size(); i++) {
			Line a = lines.get(i);
			Line b = o.get(i);
			if (a.key != null ? !a.key.equals(b.key) || !a.value.equals(b.value) : b.key != null || !a.text.equals(b.text)) return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int h = 1;
		for (Line line : lines) {
			h = 31 * h + (line.key != null ? line.key.hashCode() * 31 + line.value.hashCode() : line.text.hashCode());
		}
		return h;
	}
}
