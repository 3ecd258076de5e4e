package miteren;

/**
 * Replaces a class's contents with those of the class named superName.
 */
public final class StateLoader implements Transformer {

    public final String superName;
    private boolean loaded;

    @Override
    public final void reset() {
        // Clearing the flag lets isDone report false until the next successful apply.
        this.loaded = false;
    }

    @Override
    public final boolean isDone() {
        return loaded;
    }

    /**
     * If superName cannot be found, data is left untouched. Otherwise its members and attributes
     * are cleared and refilled from that class. Returns false in either case; isDone reports
     * whether loading happened.
     */
    @Override
    public final boolean apply(ClassData data, NodeBuildingMethodVisitor m) {
        ConstantPoolReader superClass = Utils.findClassInfo(superName);
        if (superClass == null) {
            return false;
        }
        data.superName = superName;
        data.interfaceList.clear();
        data.moduleName = null;
        data.sourceDebug = null;
        data.sourceFile = null;
        data.invisibleAnnotations = null;
        data.visibleAnnotations = null;
        data.invisibleTypeAnnotations = null;
        data.visibleTypeAnnotations = null;
        data.innerClassList.clear();
        data.fieldList.clear();
        data.methodList.clear();
        AsmUtil.acceptClass(superClass, new ClassDataVisitor(this, data), 3);
        this.loaded = true;
        return false;
    }

    public StateLoader(String superName) {
        this.superName = superName;
    }
}
