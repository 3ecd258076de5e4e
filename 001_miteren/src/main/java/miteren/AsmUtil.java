package miteren;

public class AsmUtil {
}
