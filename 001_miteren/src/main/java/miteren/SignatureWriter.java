/*
 * Turns a generic signature, fed in as visitor events, into Java-source-style text in buffer.
 * depth works as a bit stack: each class type shifts it left, and the low bit records whether a
 * '<' was opened at that level. visitInnerClassType and visitEnd close an open level with '>' and
 * shift right. Type arguments are joined with ", " and written as ?, ? extends or ? super, and
 * java/lang/Object is dropped unless the current level has an open '<'.
 */
package miteren;

public final class SignatureWriter extends SignatureVisitor
{
  private int depth;
  private boolean done = false;
  public final StringBuilder buffer = new StringBuilder();
  private String pendingPrefix = "";
  public int flags;

  @Override
  public final SignatureVisitor visitClassBound()
  {
    AsmUtil.openScope(this);
    this.flags |= 1;
    return this;
  }

  @Override
  public final void visitClassType(String name)
  {
    if ("java/lang/Object".equals(name))
    {
      // Odd depth means a '<' is open at this level, as after visitTypeArgument, so Object is a
      // type argument and is printed; otherwise it is dropped.
      boolean needObjectSuffix = this.depth % 2 != 0;

      if (needObjectSuffix) {
        this.buffer.append(this.pendingPrefix).append(name.replace('/', '.'));
      }
    }
    else
    {
      this.buffer.append(this.pendingPrefix).append(name.replace('/', '.'));
    }

    this.pendingPrefix = "";
    // Pushes a new level with its low bit clear, meaning no '<' is open there yet; depth 1 becomes
    // 2.
    this.depth <<= 1;
  }

  @Override
  public final void visitInnerClassType(String name)
  {
    // Closes the outer type's argument list before naming the inner class, as in Map<K, V>.Entry.
    if (this.depth % 2 != 0) {
      this.buffer.append('>');
    }

    // Pops the outer level before pushing one for the inner class.
    this.depth /= 2;
    this.buffer.append('.');
    this.buffer.append(this.pendingPrefix).append(name.replace('/', '.'));

    this.pendingPrefix = "";
    this.depth <<= 1;
  }

  @Override
  public final void visitTypeArgument()
  {
    // The first argument at this level opens '<' and sets the low bit; later arguments get a
    // separator instead.
    if (this.depth % 2 == 0) {
      ++this.depth;
      this.buffer.append('<');
    } else {
      this.buffer.append(", ");
    }
    this.buffer.append('?');
  }

  @Override
  public final SignatureVisitor visitTypeArgument(char wildcard)
  {
    if (this.depth % 2 == 0) {
      ++this.depth;
      this.buffer.append('<');
    } else {
      this.buffer.append(", ");
    }

    // '=' (an exact type argument) adds no prefix.
    if (wildcard == '+') {
      this.buffer.append("? extends ");
    } else if (wildcard == '-') {
      this.buffer.append("? super ");
    }

    AsmUtil.openScope(this);

    return this;
  }

  @Override
  public final void visitTypeVariable(String name)
  {
    this.buffer.append(name);
    AsmUtil.closeScope(this);
  }

  @Override
  public final void visitBaseType(char descriptor)
  {
    switch (descriptor)
    {
    case 'V':
      this.buffer.append("void");
      break;
    case 'B':
      this.buffer.append("byte");
      break;
    case 'J':
      this.buffer.append("long");
      break;
    case 'Z':
      this.buffer.append("boolean");
      break;
    case 'I':
      this.buffer.append("int");
      break;
    case 'S':
      this.buffer.append("short");
      break;
    case 'C':
      this.buffer.append("char");
      break;
    case 'F':
      this.buffer.append("float");
      break;
    // Any other descriptor, which is 'D' in valid input, prints as double.
    default:
      this.buffer.append("double");
    }

    AsmUtil.closeScope(this);
  }

  @Override
  public final void visitEnd()
  {
    // For List<String>: String's visitEnd turns depth 2 into 1 with no '>', then List's visitEnd
    // sees 1, appends '>' and leaves 0.
    if (this.depth % 2 != 0) {
      this.buffer.append('>');
    }

    this.depth /= 2;

    AsmUtil.closeScope(this);
  }
}
