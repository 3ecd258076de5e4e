package miteren;

public class Util {
}
