package miteren;

/** Maps class and member names from the names in the class files to the runtime names. */
interface NameMapper {
	String mapClass(String name);

	String mapField(String owner, String name, String desc);

	String mapMethod(String owner, String name, String desc);
}
