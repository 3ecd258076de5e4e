package miteren;

public class Helpers {
}
