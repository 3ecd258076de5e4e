/*
 * Records one visited member's header (access, name, signature, superName, value) along with the
 * annotations, type annotations and attributes visited on it, then replays them into a
 * ClassVisitorDelegate through accept. visitAnnotation and visitTypeAnnotation file each entry
 * into one of two lists chosen by their boolean flag, creating each list lazily with capacity 1;
 * visitAttribute does the same for attributes. accept asks the class visitor for a member visitor
 * with the stored header and, if it gets one, replays the lists in a fixed order before calling
 * visitEnd.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class ClassNodeBuilder extends DelegatingVisitor2
{
  public int access;
  public String name;
  public String signature;
  public String superName;
  public Object value;
  public List annotations;
  public List attributes;
  public List invisibleAnnotations;
  public List visibleAnnotations;
  public List visibleTypeAnnotations;

  public ClassNodeBuilder(int access, String name, String signature, String superName, Object value)
  {
    this(access, name, signature, superName, value, (byte) 0);
    // The public constructor is for this exact class only; a subclass calling it gets
    // IllegalStateException and must use the marker constructor.
    if (getClass() != ClassNodeBuilder.class) {
      throw new IllegalStateException();
    }
  }

  public ClassNodeBuilder(int access, String name, String signature, String superName, Object value, byte marker)
  {
    this.access = access;
    this.name = name;
    this.signature = signature;
    this.superName = superName;
    this.value = value;
  }

  @Override
  public final ChainedVisitor visitAnnotation(String desc, boolean flag)
  {
    AnnotationInfo annotation = new AnnotationInfo(desc);

    // flag true goes to invisibleAnnotations and false to visibleAnnotations; accept passes the
    // same flag back, so each list is replayed with the flag it was filed under.
    if (flag) {
      if (this.invisibleAnnotations == null) {
        this.invisibleAnnotations = new ArrayList(1);
      }
      this.invisibleAnnotations.add(annotation);
    }
    else
    {
      if (this.visibleAnnotations == null) {
        this.visibleAnnotations = new ArrayList(1);
      }
      this.visibleAnnotations.add(annotation);
    }

    return annotation;
  }

  @Override
  public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String desc, boolean flag)
  {
    BaseSection typeAnnotation = new BaseSection(typeRef, typePath, desc);

    // flag true goes to annotations and false to visibleTypeAnnotations; accept replays each list
    // with that same flag.
    if (flag) {
      if (this.annotations == null) {
        this.annotations = new ArrayList(1);
      }
      this.annotations.add(typeAnnotation);
    }
    else
    {
      if (this.visibleTypeAnnotations == null) {
        this.visibleTypeAnnotations = new ArrayList(1);
      }
      this.visibleTypeAnnotations.add(typeAnnotation);
    }

    return typeAnnotation;
  }

  @Override
  public final void visitAttribute(FrameInfo attribute)
  {
    if (this.attributes == null) {
      this.attributes = new ArrayList(1);
    }
    this.attributes.add(attribute);
  }

  /**
   * Nothing to finish here; everything recorded is emitted only in accept.
   */
  @Override
  public final void visitEnd()
  {
  }

  /**
   * Replays this field into the class visitor, keeping the lists' visibility as visitAnnotation
   * and visitTypeAnnotation filed them. Nothing more is replayed when no field visitor is returned.
   */
  public void accept(ClassVisitorDelegate cv)
  {
    DelegatingVisitor2 fv = cv.visitAnnotation(this.access, this.name, this.signature, this.superName, this.value);
    if (fv == null) {
      return;
    }
    // Replay order is: flag-true annotations, flag-false annotations, the two type-annotation
    // lists in the same way, then attributes.
    if (this.invisibleAnnotations != null) {
      for (int i = 0; i < this.invisibleAnnotations.size(); ++i) {
        AnnotationInfo annotation = (AnnotationInfo) this.invisibleAnnotations.get(i);
        annotation.accept(fv.visitAnnotation(annotation.desc, true));
      }
    }
    if (this.visibleAnnotations != null) {
      for (int i = 0; i < this.visibleAnnotations.size(); ++i) {
        AnnotationInfo annotation = (AnnotationInfo) this.visibleAnnotations.get(i);
        annotation.accept(fv.visitAnnotation(annotation.desc, false));
      }
    }
    if (this.annotations != null) {
      for (int i = 0; i < this.annotations.size(); ++i) {
        BaseSection annotation = (BaseSection) this.annotations.get(i);
        annotation.accept(fv.visitTypeAnnotation(annotation.typeRef, annotation.typePath, annotation.desc, true));
      }
    }
    if (this.visibleTypeAnnotations != null) {
      for (int i = 0; i < this.visibleTypeAnnotations.size(); ++i) {
        BaseSection annotation = (BaseSection) this.visibleTypeAnnotations.get(i);
        annotation.accept(fv.visitTypeAnnotation(annotation.typeRef, annotation.typePath, annotation.desc, false));
      }
    }
    if (this.attributes != null) {
      for (int i = 0; i < this.attributes.size(); ++i) {
        fv.visitAttribute((FrameInfo) this.attributes.get(i));
      }
    }
    // visitEnd comes last, after every list, and is skipped when no member visitor was returned.
    fv.visitEnd();
  }
}
