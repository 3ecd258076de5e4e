package miteren;

public class GLCore {
}
