/*
 * Empty package-private interface with no members; it only defines a type.
 */
package miteren;

interface EmptyMarker {}
