package miteren;

public class ChunkHelper {
}
