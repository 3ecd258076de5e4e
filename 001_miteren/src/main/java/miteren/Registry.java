package miteren;

public class Registry {
}
