/*
 * Static helpers that other classes call instead of holding the logic themselves: rounding,
 * reflective field access that turns checked failures into unchecked ones, bit and ring-queue
 * operations on the public arrays of LongBitSet and IntQueue, the transformer registry, config
 * binding, and jar hashing and signature checks. Config flows from loadResource or loadFile into a
 * ConfigResource, then readInto binds labelled fields through readConfigValue and
 * parseConfigValue. writeInto, formatConfigValue and save go the other way. register must see a
 * TransformerPass before any plugin meant for it, because a plugin is matched only against kinds
 * already present.
 */
package miteren;

public class BytecodeUtil {

    public static int floor(double value) {
        // The cast truncates toward zero, so negatives need one subtracted: -1.5 casts to -1, and
        // -1.5 < -1 gives -2, while 2.0 stays 2.
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    public static int ceil(double value) {
        // The mirror of floor: 1.2 casts to 1 and rounds up to 2, while -1.5 casts to -1, which is
        // already the ceiling.
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    /** The step run before each reflective lookup; the same as AsmUtil.prepareReflection. */
    public static void verifyEnvironment() {
        AsmUtil.prepareReflection();
    }

    // ---- reflective field access, unchecked ----

    public static Object getField(java.lang.reflect.Field field, Object instance) {
        try {
            return field.get(instance);
        } catch (IllegalAccessException e) {
            // Checked IllegalAccessException is rethrown unchecked, so callers need no throws
            // clause; the same holds for the setters and getBoolean below.
            throw new RuntimeException(e);
        }
    }

    public static void setField(java.lang.reflect.Field field, Object instance, Object value) {
        try {
            JavaUtils.setFieldValue(field, instance, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean getBoolean(java.lang.reflect.Field field, Object instance) {
        try {
            return field.getBoolean(instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setBoolean(java.lang.reflect.Field field, Object instance, boolean value) {
        setField(field, instance, value);
    }

    public static void setInt(java.lang.reflect.Field field, Object instance, int value) {
        setField(field, instance, value);
    }

    public static int getStaticInt(Class type, String name) {
        // The field must hold a Number, otherwise the cast throws ClassCastException.
        return ((Number) AsmUtil.getStaticField(type, name)).intValue();
    }

    // ---- LongBitSet: bits in words, lastIndex the highest set bit or -1 ----

    public static void setBit(LongBitSet set, int index) {
        // Java uses only the low 6 bits of a long shift, so 1L << index picks the bit within its
        // word: index 70 sets bit 6 of word 1. The index must be below words.length * 64, because
        // the array never grows.
        set.words[index >>> 6] |= 1L << index;
        if (index > set.lastIndex)
            set.lastIndex = index;
    }

    public static boolean getBit(LongBitSet set, int index) {
        int word = index >>> 6;
        // Unlike setBit, an index past the array reads as false instead of throwing; a negative
        // index becomes a huge word number through >>> and also reads false.
        return word < set.words.length && (set.words[word] & 1L << index) != 0;
    }

    /** Sets the bit and returns its previous value. */
    public static boolean testAndSetBit(LongBitSet set, int index) {
        boolean old = getBit(set, index);
        setBit(set, index);
        return old;
    }

    public static void clearBits(LongBitSet set) {
        java.util.Arrays.fill(set.words, 0L);
        set.lastIndex = -1;
    }

    /** The first set bit at or after from, or -1. */
    public static int nextSetBit(LongBitSet set, int from) {
        long[] words = set.words;
        int word = from >>> 6;
        if (word >= words.length)
            return -1;
        // -1L << from clears the bits below from within the first word: from 70 masks out bits 0
        // to 5 of word 1.
        long bits = words[word] & -1L << from;
        while (bits == 0) {
            if (++word == words.length)
                return -1;
            bits = words[word];
        }
        return (word << 6) + Long.numberOfTrailingZeros(bits);
    }

    /** The last set bit at or before from, or -1. */
    public static int previousSetBit(LongBitSet set, int from) {
        if (from < 0)
            return -1;
        long[] words = set.words;
        int word = from >>> 6;
        long bits;
        if (word >= words.length) {
            word = words.length - 1;
            if (word < 0)
                return -1;
            bits = words[word];
        } else {
            // This keeps bits 0 through from & 63: for from 5 the shift is 58, which leaves the
            // low six bits.
            bits = words[word] & -1L >>> 63 - (from & 63);
        }
        while (bits == 0) {
            if (word-- == 0)
                return -1;
            bits = words[word];
        }
        // 63 minus the leading zeros is the highest set bit in the word, so a word holding only
        // bit 3 at word 2 gives 128 + 3 = 131.
        return (word << 6) + 63 - Long.numberOfLeadingZeros(bits);
    }

    public static void orBits(LongBitSet target, LongBitSet source) {
        // Only the words both arrays have are combined; bits beyond the shorter array are left as
        // they are.
        int n = Math.min(target.words.length, source.words.length);
        for (int i = 0; i < n; i++)
            target.words[i] |= source.words[i];
        if (source.lastIndex > target.lastIndex)
            target.lastIndex = source.lastIndex;
    }

    public static void andNotBits(LongBitSet target, LongBitSet source) {
        int n = Math.min(target.words.length, source.words.length);
        for (int i = 0; i < n; i++)
            target.words[i] &= ~source.words[i];
        // Clearing can remove the highest bit, so lastIndex is found again by scanning down from
        // the old value; an old value of -1 stays -1.
        target.lastIndex = previousSetBit(target, target.lastIndex);
    }

    public static void copyBits(LongBitSet target, LongBitSet source) {
        int n = Math.min(target.words.length, source.words.length);
        System.arraycopy(source.words, 0, target.words, 0, n);
        java.util.Arrays.fill(target.words, n, target.words.length, 0L);
        // Starting from the source's lastIndex finds the highest bit that survived the copy, which
        // is lower when the target has fewer words.
        target.lastIndex = previousSetBit(target, source.lastIndex);
    }

    /** Sets the bits from (inclusive) to to (exclusive). */
    public static void setBitRange(LongBitSet set, int from, int to) {
        for (int i = from; i < to; i++)
            set.words[i >>> 6] |= 1L << i;
        // An empty range (to <= from) leaves lastIndex as it was.
        if (to > from && to - 1 > set.lastIndex)
            set.lastIndex = to - 1;
    }

    /** Clears the bits from (inclusive) to to (exclusive). */
    public static void clearBitRange(LongBitSet set, int from, int to) {
        for (int i = from; i < to; i++)
            set.words[i >>> 6] &= ~(1L << i);
        set.lastIndex = previousSetBit(set, set.lastIndex);
    }

    // ---- IntQueue: a ring over a power-of-two array, head == tail when empty ----

    /** Appends value, doubling the array when the ring becomes full. */
    public static void addToQueue(IntQueue queue, int value) {
        int[] values = queue.values;
        // The write comes before the advance, and the & mask wraps the tail, so values.length must
        // be a power of two.
        values[queue.tail] = value;
        queue.tail = queue.tail + 1 & values.length - 1;
        // head == tail also means empty, so a ring that has just filled must grow at once to keep
        // the two states apart.
        if (queue.tail == queue.head) {
            int[] grown = new int[values.length << 1];
            int head = queue.head;
            // The ring is unrolled oldest first. With length 4 and head 2, slots 2 and 3 go to 0
            // and 1 and slots 0 and 1 go to 2 and 3; then head is 0 and tail is 4 in the 8-slot
            // array.
            System.arraycopy(values, head, grown, 0, values.length - head);
            System.arraycopy(values, 0, grown, values.length - head, head);
            queue.values = grown;
            queue.head = 0;
            queue.tail = values.length;
        }
    }

    /** Removes and returns the oldest value, or -1 when the queue is empty. */
    public static int pollQueue(IntQueue queue) {
        if (queue.head == queue.tail)
            return -1;
        int value = queue.values[queue.head];
        // The slot's old value stays in the array; only head moves, with the same power-of-two
        // wrap as the tail.
        queue.head = queue.head + 1 & queue.values.length - 1;
        return value;
    }

    public static boolean isQueueEmpty(IntQueue queue) {
        return queue.head == queue.tail;
    }

    public static void clearQueue(IntQueue queue) {
        // Only the indices are reset; the array keeps its grown size and its stale values.
        queue.head = queue.tail = 0;
    }

    public static DequeIterator queueIterator(IntQueue queue) {
        return new DequeIterator(queue);
    }

    /** Sets the named boolean field of instance to true. */
    public static void setFlag(Class type, String name, Object instance) {
        setBoolean(AsmUtil.findField(type, name), instance, true);
    }

    // ---- transformer registry ----

    /**
     * A TransformerPass becomes a new kind; anything else is added to the first kind whose
     * targetClass it is. The [kind, count, args...] array is rebuilt and published as a whole.
     */
    public static synchronized void register(Object plugin) {
        MapArrayPair old = MiteRenTransformer.transformerData;
        java.util.Map<TransformerPass, java.util.List<Object>> map = new java.util.LinkedHashMap<TransformerPass, java.util.List<Object>>();
        if (old != null) {
            for (Object o : old.map.entrySet()) {
                java.util.Map.Entry e = (java.util.Map.Entry) o;
                // Each argument list is copied, so the map inside the published pair is not
                // changed after publication.
                map.put((TransformerPass) e.getKey(), new java.util.ArrayList<Object>((java.util.List) e.getValue()));
            }
        }
        if (plugin instanceof TransformerPass) {
            // A TransformerPass that is already present gets a new empty list, and the arguments
            // registered for it are dropped.
            map.put((TransformerPass) plugin, new java.util.ArrayList<Object>());
        } else {
            java.util.List<Object> args = null;
            for (java.util.Map.Entry<TransformerPass, java.util.List<Object>> e : map.entrySet()) {
                // Kinds are tried in LinkedHashMap order, meaning first registration, so the
                // earliest kind whose targetClass accepts the plugin wins.
                if (e.getKey().targetClass().isInstance(plugin)) {
                    args = e.getValue();
                    break;
                }
            }
            if (args == null) {
                // Nothing is published when this throws, so transformerData keeps the previous
                // snapshot.
                throw new IllegalArgumentException("no transformer takes " + plugin.getClass().getName());
            }
            args.add(plugin);
        }
        java.util.List<Object> values = new java.util.ArrayList<Object>();
        for (java.util.Map.Entry<TransformerPass, java.util.List<Object>> e : map.entrySet()) {
            // Kinds without arguments stay in the map but are left out of the array. Pass A with x
            // and y, then pass B with none, gives [A, 2, x, y].
            if (!e.getValue().isEmpty()) {
                values.add(e.getKey());
                values.add(Integer.valueOf(e.getValue().size()));
                values.addAll(e.getValue());
            }
        }
        // Readers see either the whole old pair or the whole new one, never a partial rebuild.
        MiteRenTransformer.transformerData = new MapArrayPair(map, values.toArray());
    }

    /** Registers the built-in class visitors. */
    public static void initialize() {
        // Each call republishes the array, so three snapshots are built in turn.
        register(new LaunchClassLoaderVisitor());
        register(new LockingClassVisitor());
        register(new LwjglRedirectVisitor());
    }

    // ---- config ----

    private static final java.util.Map<Class, Converter> parsers = new java.util.concurrent.ConcurrentHashMap<Class, Converter>();

    public static <T> void registerParser(Class<T> type, Converter<T> parser) {
        // A later parser for the same type replaces the earlier one; ConcurrentHashMap rejects
        // null types and parsers.
        parsers.put(type, parser);
    }

    public static ConfigResource loadResource(ClassLoader loader, String name) throws java.io.IOException, LineParseException {
        java.io.InputStream in = loader.getResourceAsStream(name);
        if (in == null) {
            throw new java.io.FileNotFoundException(name);
        }
        // Closing the reader also closes the resource stream.
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(in, Encodings.UTF8))) {
            return ConfigResource.read(reader);
        }
    }

    public static ConfigResource loadFile(java.nio.file.Path path) throws java.io.IOException, LineParseException {
        try (java.io.BufferedReader reader = java.nio.file.Files.newBufferedReader(path, Encodings.UTF8)) {
            return ConfigResource.read(reader);
        }
    }

    public static void readInto(ConfigResource resource, Object config) throws LineParseException {
        // Each labelled field is a section; sections and keys the config doesn't name are skipped.
        try {
            for (java.lang.reflect.Field f : config.getClass().getDeclaredFields()) {
                FieldAlias alias = f.getAnnotation(FieldAlias.class);
                if (alias == null || !resource.hasSection(alias.value())) {
                    continue;
                }
                // setAccessible lets private config fields be read and written.
                f.setAccessible(true);
                Object old = f.get(config);
                Object now = readConfigValue(resource.section(alias.value()), old, f.getGenericType(), f);
                // Maps and nested objects are filled in place, so the field is written only when a
                // new object was created or a scalar changed.
                if (now != old) {
                    f.set(config, now);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void writeInto(Object config, ConfigResource resource) {
        // Only the sections and keys the resource has are written; a map section takes all entries.
        try {
            for (java.lang.reflect.Field f : config.getClass().getDeclaredFields()) {
                FieldAlias alias = f.getAnnotation(FieldAlias.class);
                if (alias == null || !resource.hasSection(alias.value())) {
                    continue;
                }
                f.setAccessible(true);
                Object value = f.get(config);
                if (value instanceof java.util.Map) {
                    // The section is cleared before refilling, so entries removed from the map
                    // also disappear from the resource.
                    resource.clear(alias.value());
                    for (Object o : ((java.util.Map) value).entrySet()) {
                        java.util.Map.Entry e = (java.util.Map.Entry) o;
                        resource.add(alias.value(), formatConfigValue(e.getKey()), formatConfigValue(e.getValue()));
                    }
                } else if (value != null) {
                    for (java.lang.reflect.Field g : value.getClass().getDeclaredFields()) {
                        FieldAlias key = g.getAnnotation(FieldAlias.class);
                        if (key == null) {
                            continue;
                        }
                        g.setAccessible(true);
                        resource.set(alias.value(), key.value(), formatConfigValue(g.get(value)));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void save(ConfigResource resource, java.nio.file.Path path) throws java.io.IOException {
        try (java.io.Writer out = java.nio.file.Files.newBufferedWriter(path, Encodings.UTF8)) {
            resource.write(out);
        }
    }

    // ---- lifecycle ----

    public static java.nio.file.Path getJarPath(Class type) {
        return AsmUtil.getSourcePath(type);
    }

    public static RuntimeException fatalError(String message) {
        // The exception is returned, not thrown, so a caller can write throw fatalError(...) and
        // the compiler sees the path end.
        return AsmUtil.newFatalError(message);
    }

    /** 32-byte digest of the jar into out; out stays as it is when the jar can't be read. */
    public static byte[] hashFile(java.nio.file.Path path, byte[] out) {
        try {
            // Only the first 32 bytes of the digest are copied, so out must hold at least 32; the
            // same array is returned.
            System.arraycopy(AsmUtil.digestFile(path), 0, out, 0, 32);
        } catch (java.io.IOException e) {
            // sent as it is: the request then carries no hash
        }
        return out;
    }

    public static int signatureLength() {
        // Ed25519 signatures are always 64 bytes.
        return 64;
    }

    /**
     * Ed25519 check of signature over data with the 32-byte raw public key, through the JDK's own
     * Ed25519 (Java 15 and later), looked up by name. Where the runtime has none, nothing verifies.
     */
    public static boolean verifySignature(byte[] data, byte[] signature, byte[] key) {
        // X.509 SubjectPublicKeyInfo of an Ed25519 key (OID 1.3.101.112), followed by the raw key.
        byte[] encoded = java.util.Arrays.copyOf(
                new byte[] { 0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00 }, 44);
        // copyOf pads the header to 44 bytes with zeros, and the 32 key bytes fill positions 12 to
        // 43. A key shorter than 32 bytes makes arraycopy throw; only the first 32 are used.
        System.arraycopy(key, 0, encoded, 12, 32);
        try {
            java.security.Signature verifier = java.security.Signature.getInstance("Ed25519");
            verifier.initVerify(java.security.KeyFactory.getInstance("Ed25519")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(encoded)));
            verifier.update(data);
            return verifier.verify(signature);
        } catch (java.security.GeneralSecurityException e) {
            // A missing algorithm, a malformed key and a malformed signature all end here as a
            // plain false.
            return false;
        }
    }

    /**
     * The named file of the jar type comes from, or the file next to its classes when they come from
     * a folder; null when it or the location is missing. Closing the stream closes the jar.
     */
    public static java.io.InputStream openResource(Class type, String name) throws java.io.IOException {
        java.nio.file.Path path = getJarPath(type);
        if (path == null) {
            return null;
        }
        if (java.nio.file.Files.isDirectory(path)) {
            java.nio.file.Path file = path.resolve(name);
            return java.nio.file.Files.isRegularFile(file) ? java.nio.file.Files.newInputStream(file) : null;
        }
        java.util.zip.ZipFile zip = new java.util.zip.ZipFile(path.toFile());
        java.util.zip.ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            // The jar is closed here only because no stream will own it; otherwise ZipEntryStream
            // takes it.
            zip.close();
            return null;
        }
        return new ZipEntryStream(zip.getInputStream(entry), zip);
    }

    /** One byte per char. */
    public static byte[] toBytes(String text) {
        // Chars above U+00FF can't be encoded and become '?'; for example, é becomes the single
        // byte 0xE9.
        return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    // ---- config: values by field type ----

    /**
     * Reads entries into value as the given type: a map takes every entry, a single value the entry
     * keyed by the field's label, an object each of its labelled fields. A null value is created.
     */
    static Object readConfigValue(java.util.List<ConfigResource.Line> entries, Object value, java.lang.reflect.Type type, java.lang.reflect.Field field) throws LineParseException {
        Class raw = (Class) (type instanceof java.lang.reflect.ParameterizedType ? ((java.lang.reflect.ParameterizedType) type).getRawType() : type);
        if (java.util.Map.class.isAssignableFrom(raw)) {
            // An existing map is kept and entries are added or overwritten, never cleared.
            java.util.Map map = value != null ? (java.util.Map) value : new java.util.LinkedHashMap();
            java.lang.reflect.Type[] args = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments();
            for (ConfigResource.Line line : entries) {
                // Each key and each value is parsed with its type argument, so a bad entry reports
                // its own line number.
                map.put(parseConfigValue((Class) args[0], line.key, line.number), parseConfigValue((Class) args[1], line.value, line.number));
            }
            return map;
        }
        if (parsers.containsKey(raw) || raw.isPrimitive() || raw.isEnum() || raw == String.class || raw == Boolean.class || Number.class.isAssignableFrom(raw)) {
            FieldAlias alias = field != null ? field.getAnnotation(FieldAlias.class) : null;
            for (ConfigResource.Line line : entries) {
                // With no field, or a field without a label, every line matches; otherwise the
                // last line with that key wins. For lines a=1 and b=2 and a field labelled b, the
                // result is 2. With no match, value comes back unchanged.
                if (alias == null || alias.value().equals(line.key)) {
                    value = parseConfigValue(raw, line.value, line.number);
                }
            }
            return value;
        }
        try {
            if (value == null) {
                // The no-arg constructor may be private, because setAccessible runs before
                // newInstance.
                java.lang.reflect.Constructor c = raw.getDeclaredConstructor();
                c.setAccessible(true);
                value = c.newInstance();
            }
            for (java.lang.reflect.Field f : raw.getDeclaredFields()) {
                if (f.getAnnotation(FieldAlias.class) == null) {
                    continue;
                }
                f.setAccessible(true);
                Object old = f.get(value);
                // Nested fields read from the same flat entries, so a nested object's keys share
                // the section with its parent's.
                Object now = readConfigValue(entries, old, f.getGenericType(), f);
                if (now != old) {
                    f.set(value, now);
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't fill config " + raw.getName(), e);
        }
    }

    /** By the registered converter, else by type; any other text fails with its line. */
    static Object parseConfigValue(Class type, String text, int line) throws LineParseException {
        try {
            Converter parser = parsers.get(type);
            if (parser != null) {
                return parser.parse(text);
            }
            if (type == boolean.class || type == Boolean.class) {
                // Only true or false, in any case, is accepted; other text falls through to
                // LineParseException.
                if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
                    return Boolean.valueOf(text);
                }
            } else if (type == int.class || type == Integer.class) {
                // NumberFormatException extends IllegalArgumentException, so text such as 12x is
                // caught below and reported as invalid value '12x' for int.
                return Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text);
            } else if (type.isEnum()) {
                // Enum.valueOf matches the exact, case-sensitive constant name.
                return Enum.valueOf(type, text);
            } else if (type == String.class) {
                return text;
            } else {
                // IllegalStateException is not caught by the handler below, so an unsupported type
                // fails as a program error rather than a line error.
                throw new IllegalStateException("no config parser for " + type.getName());
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException and unknown enum names end here.
        }
        throw new LineParseException(line, "invalid value '" + text + "' for " + type.getSimpleName());
    }

    static String formatConfigValue(Object value) {
        // getDeclaringClass maps a constant with its own body to its enum type, so the converter
        // registered for the enum is found.
        Class type = value instanceof Enum ? ((Enum) value).getDeclaringClass() : value.getClass();
        Converter parser = parsers.get(type);
        if (parser != null) {
            return parser.format(value).toString();
        }
        // name() writes the exact text Enum.valueOf reads back, so enum values survive a save and
        // reload.
        return value instanceof Enum ? ((Enum) value).name() : String.valueOf(value);
    }
}
