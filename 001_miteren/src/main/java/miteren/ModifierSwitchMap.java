package miteren;

final class ModifierSwitchMap {
    /**
     * Maps AccessFlag ordinals to switch cases 1..6; each write is guarded, so a missing
     * constant leaves its slot 0 instead of failing class setup.
     */
    public static final int[] $SwitchMap$miteren$ModifierAction = new int[AccessFlag.values().length];

    static {
        try {
            $SwitchMap$miteren$ModifierAction[AccessFlag.Public.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[AccessFlag.Protected.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[AccessFlag.Default.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[AccessFlag.Private.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[AccessFlag.Final.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[AccessFlag.UnFinal.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
