package miteren;

/**
 * Marker of the data-flow analysis classes.
 */
public interface AnalysisState
{
}
