/*
 * Holds two int constants, FIRST as 1 and SECOND as 2.
 */
package miteren;

final class IntConstants
{
    public final static int FIRST = 1, SECOND = 2;

    static
    {
        int[] values = new int[] { IntConstants.FIRST, IntConstants.SECOND };
    }
}
