/*
 * Provides static enter and exit hooks whose bodies do nothing.
 */
package miteren;

/**
 * Empty hook methods
 */
@ClassAnnotation
public class DummyHooks
{
	public static void onEnter(Object id)
	{
	}

	public static void onExit(Object id)
	{
	}
}
