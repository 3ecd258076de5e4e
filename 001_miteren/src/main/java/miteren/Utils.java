package miteren;

public class Utils {
}
