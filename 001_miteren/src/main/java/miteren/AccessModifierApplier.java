package miteren;

/**
 * Flags apply in array order, so a later one wins; Private then Public leaves the method public.
 * isDone is always true and apply always returns false.
 */
final class AccessModifierApplier implements Transformer {

    private AccessFlag[] modifiers;
    
    @Override
    public final void reset() {
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final boolean apply(ClassData cls, NodeBuildingMethodVisitor method) {
        // 7 masks the public, private and protected bits, 0x10 is final
        for (AccessFlag flag : modifiers) {
            switch (flag) {
                default:
                    break;
                case UnFinal:
                    method.access &= ~0x10;
                    break;
                case Final:
                    method.access |= 0x10;
                    break;
                case Default:
                    // No visibility bit remains, which leaves the method package-private.
                    method.access &= ~7;
                    break;
                case Private:
                    // Clearing the low bits first leaves one visibility bit: 0x11 (public final)
                    // becomes 0x10 | 2 = 0x12.
                    method.access = method.access & ~7 | 2;
                    break;
                case Protected:
                    method.access = method.access & ~7 | 4;
                    break;
                case Public:
                    method.access = method.access & ~7 | 1;
                    break;
            }
        }
        return false;
    }

    public AccessModifierApplier(AccessFlag... modifiers) {
        this.modifiers = modifiers;
    }

    @Override
    public final String toString() {
        return "am";
    }
}
