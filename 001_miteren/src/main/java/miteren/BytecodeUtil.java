package miteren;

public class BytecodeUtil {
}
