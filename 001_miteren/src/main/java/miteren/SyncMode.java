/*
 * Enum with two constants, ignore and syncte, and no other members.
 */
package miteren;

public enum SyncMode
{
    ignore,
    syncte;
}
