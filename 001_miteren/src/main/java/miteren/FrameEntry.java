package miteren;

/**
 * One frame of the data-flow analysis.
 */
public class FrameEntry
{
}
