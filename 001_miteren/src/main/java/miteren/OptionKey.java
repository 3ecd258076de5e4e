package miteren;

/**
 * Other mods whose presence changes what miteren does.
 */
public enum OptionKey {
    OptiFine,
    ShadersMod,
    NotEnoughIds;
}
