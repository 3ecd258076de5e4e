/*
 * Empty class with no members, so instances carry only their identity.
 */
package miteren;

public class Marker {}
