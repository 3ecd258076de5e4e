/*
 * Six access and finality constants, also kept together in a private static array.
 */
package miteren;

enum AccessFlag {
	Public,
	Protected,
	Default,
	Private,
	Final,
	UnFinal;

	private static AccessFlag[] ALL = {AccessFlag.Public, AccessFlag.Protected, AccessFlag.Default, AccessFlag.Private, AccessFlag.Final, AccessFlag.UnFinal};
}
