/*
 * Records a class's visit events into public fields and lists, then replays them into another
 * ClassVisitorDelegate through accept. Some callbacks store their arguments directly. Others
 * create a recorder object (AnnotationRecorder, InnerClassEntry, ClassNodeBuilder, BaseSection,
 * AnnotationInfo, NodeBuildingMethodVisitor), keep it and return it so the caller can fill it in.
 * accept walks the stored data in a fixed order, passing the target visitor to each recorder.
 * Between recording and replay, transformers such as MethodRemover edit these lists in place.
 */
package miteren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClassData extends ClassVisitorDelegate {
   public int version;
   public int access;
   public String signature;
   public String name;
   public String superName;
   /**
    * Filled by visit; stays empty when visit got a null interfaces array.
    */
   public List interfaceList = new ArrayList();
   /**
    * Set by the private constructor and never null; holds the InnerClassEntry objects in
    * visitSourceInfo call order.
    */
   public List innerClassList;
   public String sourceFile;
   public String sourceDebug;
   public String outerOwner;
   public String outerMethod;
   public String moduleName;
   /**
    * All four annotation lists stay null until their first entry; null means none, and accept
    * skips them.
    */
   public List visibleAnnotations;
   public List invisibleAnnotations;
   public List visibleTypeAnnotations;
   public List invisibleTypeAnnotations;
   /**
    * Only the recorder from the most recent visitMember call is kept and replayed; earlier ones
    * are dropped.
    */
   public AnnotationRecorder enclosingMethod;

   /**
    * methodList and fieldList are always created by the constructor, while attributeList stays
    * null until visitFrame first runs.
    */
   public List methodList;
   public List attributeList;
   public List fieldList;

   @Override
   public final void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
      this.version = version;
      this.access = access;
      this.name = name;
      this.signature = signature;
      this.superName = superName;
      if(interfaces != null) {
         interfaceList.addAll(Arrays.asList(interfaces));
      }
   }

   @Override
   public final void visitOuterClass(String owner, String name, String descriptor) {
      // The owner, name and descriptor land in sourceFile, sourceDebug and moduleName. accept
      // replays them only when sourceFile is non-null, so a null owner drops the whole call.
      this.sourceFile = owner;
      this.sourceDebug = name;
      this.moduleName = descriptor;
   }

   @Override
   public final FieldVisitor visitMember(String name, int access, String desc) {
      AnnotationRecorder recorder = new AnnotationRecorder(name, access, desc);
      this.enclosingMethod = recorder;
      return recorder;
   }

   @Override
   public final void visitSourceInfo(String name, String outerName, String innerName, int access) {
      InnerClassEntry info = new InnerClassEntry(name, outerName, innerName, access);
      innerClassList.add(info);
   }

   @Override
   public final void visitInnerClass(String source, String debug) {
      // accept replays these two values through visitInnerClass when at least one of them is
      // non-null.
      outerOwner = source;
      outerMethod = debug;
   }

   @Override
   public final DelegatingVisitor2 visitAnnotation(int access, String name, String desc, String signature, Object value) {
      ClassNodeBuilder info = new ClassNodeBuilder(access, name, desc, signature, value);
      fieldList.add(info);
      return info;
   }

   @Override
   public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteTreeDump typePath, String s, boolean b) {
      BaseSection info = new BaseSection(typeRef, typePath, s);
      if(b) {
         // Created with capacity 1 on first use, so a class without type annotations allocates no
         // list.
         if(visibleTypeAnnotations == null) {
            visibleTypeAnnotations = new ArrayList(1);
         }
         visibleTypeAnnotations.add(info);
      } else {
         if(invisibleTypeAnnotations == null) {
            invisibleTypeAnnotations = new ArrayList(1);
         }
         invisibleTypeAnnotations.add(info);
      }
      return info;
   }

   @Override
   public final ChainedVisitor visitAnnotationDesc(String s, boolean b) {
      AnnotationInfo info = new AnnotationInfo(s);
      if(b) {
         if(visibleAnnotations == null) {
            visibleAnnotations = new ArrayList(1);
         }
         visibleAnnotations.add(info);
      } else {
         if(invisibleAnnotations == null) {
            invisibleAnnotations = new ArrayList(1);
         }
         invisibleAnnotations.add(info);
      }
      return info;
   }

   @Override
   public final void visitFrame(FrameInfo frameInfo) {
      // Same lazy pattern; accept skips a null attributeList.
      if(attributeList == null) {
         attributeList = new ArrayList(1);
      }
      this.attributeList.add(frameInfo);
   }

   @Override
   public final DelegatingVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
      NodeBuildingMethodVisitor info = new NodeBuildingMethodVisitor(access, name, desc, signature, exceptions);
      // Kept in arrival order, which is the order accept replays the methods; removing an entry
      // here drops that method from the replayed class.
      this.methodList.add(info);
      return info;
   }

   /**
    * Nothing to finish here; accept sends visitEnd to the target itself after all other data.
    */
   @Override
   public final void visitEnd() {
   }

   /**
    * Replays the recorded class into the visitor: header, source, module, outer class,
    * annotations, attributes, inner classes, fields, methods, then visitEnd.
    */
   public void accept(ClassVisitorDelegate cv) {
      // The interface names are copied into a fresh String[] on each replay.
      String[] interfaces = (String[]) interfaceList.toArray(new String[interfaceList.size()]);
      cv.visit(version, access, name, signature, superName, interfaces);
      if(outerOwner != null || outerMethod != null) {
         cv.visitInnerClass(outerOwner, outerMethod);
      }
      if(enclosingMethod != null) {
         enclosingMethod.accept(cv);
      }
      if(sourceFile != null) {
         cv.visitOuterClass(sourceFile, sourceDebug, moduleName);
      }
      acceptAnnotations(cv, visibleAnnotations, true);
      acceptAnnotations(cv, invisibleAnnotations, false);
      acceptTypeAnnotations(cv, visibleTypeAnnotations, true);
      acceptTypeAnnotations(cv, invisibleTypeAnnotations, false);
      if(attributeList != null) {
         for(int i = 0; i < attributeList.size(); ++i) {
            cv.visitFrame((FrameInfo) attributeList.get(i));
         }
      }
      // innerClassList, fieldList and methodList are created by the constructor, so these loops
      // need no null check, unlike attributeList.
      for(int i = 0; i < innerClassList.size(); ++i) {
         ((InnerClassEntry) innerClassList.get(i)).accept(cv);
      }
      for(int i = 0; i < fieldList.size(); ++i) {
         ((ClassNodeBuilder) fieldList.get(i)).accept(cv);
      }
      for(int i = 0; i < methodList.size(); ++i) {
         ((NodeBuildingMethodVisitor) methodList.get(i)).accept(cv);
      }
      cv.visitEnd();
   }

   private static void acceptAnnotations(ClassVisitorDelegate cv, List annotations, boolean visible) {
      if(annotations != null) {
         for(int i = 0; i < annotations.size(); ++i) {
            AnnotationInfo annotation = (AnnotationInfo) annotations.get(i);
            // For each annotation, cv is asked for a fresh visitor with the recorded descriptor
            // and visibility, and the recorded info then replays its contents into that visitor.
            annotation.accept(cv.visitAnnotationDesc(annotation.desc, visible));
         }
      }
   }

   private static void acceptTypeAnnotations(ClassVisitorDelegate cv, List annotations, boolean visible) {
      if(annotations != null) {
         for(int i = 0; i < annotations.size(); ++i) {
            BaseSection annotation = (BaseSection) annotations.get(i);
            // Works like acceptAnnotations, but also passes the recorded typeRef and typePath.
            annotation.accept(cv.visitTypeAnnotation(annotation.typeRef, annotation.typePath, annotation.desc, visible));
         }
      }
   }

   /**
    * Creates the three lists that the rest of the class reads without null checks.
    */
   private ClassData() {
      this.innerClassList = new ArrayList();
      this.fieldList = new ArrayList();
      this.methodList = new ArrayList();
   }

   public ClassData(byte unused) {
      this();
      // The byte argument is not read. Calling this constructor from a subclass throws
      // IllegalStateException, so only exact ClassData instances come out of it.
      if(this.getClass() != ClassData.class) {
         throw new IllegalStateException();
      }
   }
}
