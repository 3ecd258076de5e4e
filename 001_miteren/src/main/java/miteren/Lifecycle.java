/*
 * Declares a start and stop pair of lifecycle calls.
 */
package miteren;

public interface Lifecycle
{
	void start();

	void stop();
}
