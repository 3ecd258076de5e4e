/*
 * Scans a class file's constant pool in one pass. It rejects newer versions, sizes the offsets and
 * utf8Strings arrays from the pool count, and records for each entry the offset just past its tag
 * byte. It also keeps the largest UTF8 entry size and the offset where the pool ends; each entry's
 * size is chosen by its tag byte.
 */
package miteren;

public final class ConstantPoolReader
{
  public final int endOffset;
  public final String[] utf8Strings;
  public final byte[] classBytes;
  public final int[] offsets;
  public final int maxUtf8Length;

  public ConstantPoolReader(byte[] bytes)
  {
    this(bytes, 0);
  }

  public ConstantPoolReader(byte[] bytes, int offset)
  {
    this.classBytes = bytes;
    // class files with a major version above 53 are rejected
    if (AsmUtil.readShort(this, offset + 6) > 53) {
      throw new IllegalArgumentException();
    }
    // The pool count is one more than the number of entries, because index 0 is never used; the
    // loop starts at 1 and offsets[0] stays 0.
    this.offsets = new int[AsmUtil.readUnsignedShort(this, offset + 8)];
    int count = this.offsets.length;

    this.utf8Strings = new String[count];
    int maxLength = 0;
    // Skips magic (4 bytes), minor (2), major (2) and count (2) to reach the first entry.
    offset += 10;
    for (int index = 1; index < count; index++)
    {
      this.offsets[index] = offset + 1;
      int size;
      switch (bytes[offset])
      {
      case 1:
        // A UTF8 entry is its tag, a 2-byte length, then the bytes; for a 5-byte string the size
        // is 3 + 5 = 8.
        if ((size = 3 + AsmUtil.readUnsignedShort(this, offset + 1)) > maxLength) {
          maxLength = size;
        }
        break;
      case 3:
      case 4:
      case 9:
      case 10:
      case 11:
      case 12:
      case 18:
        size = 5;
        break;
      case 5:
      case 6:
        // long and double entries take two slots
        size = 9;
        index++;
        break;
      // Tag plus a 1-byte kind and a 2-byte index, 4 bytes.
      case 15:
        size = 4;
        break;
      default:
        // Tag plus one 2-byte index, as in Class and String entries, 3 bytes.
        size = 3;
        break;
      }
      offset += size;
    }

    this.maxUtf8Length = maxLength;
    this.endOffset = offset;
  }
}
