package miteren;

final class ModifierSwitchMap {
    /**
     * Maps ModifierAction ordinals to switch cases 1..6; each write is guarded, so a missing
     * constant leaves its slot 0 instead of failing class setup.
     */
    public static final int[] $SwitchMap$miteren$ModifierAction = new int[ModifierAction.values().length];

    static {
        try {
            $SwitchMap$miteren$ModifierAction[ModifierAction.Public.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[ModifierAction.Protected.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[ModifierAction.Default.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[ModifierAction.Private.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[ModifierAction.Final.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$miteren$ModifierAction[ModifierAction.UnFinal.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
