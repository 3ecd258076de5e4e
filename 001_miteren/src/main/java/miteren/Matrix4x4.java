/*
 * Holds a 4x4 matrix as 16 doubles and gives it tolerant equality and a readable dump. equals
 * compares element by element with an absolute tolerance of 1.0E-5. toString prints four lines of
 * four comma-separated values, each read through AsmUtil.elementAt.
 */
package miteren;

public class Matrix4x4
{
    /**
     * The 16 matrix elements.
     */
    public final double[] elements = new double[16];
    
    @Override
    public String toString()
    {
        String text = "m4x4[";
        
        for (int row = 0; row < 4; ++row)
        {
            text = text + "\n  ";
            
            for (int column = 0; column < 4; ++column)
            {
                if (column != 0)
                {
                    text += ", ";
                }
                
                text += AsmUtil.elementAt(this, row, column);
            }
        }
        
        return text + "\n]";
    }
    
    @Override
    public boolean equals(Object other)
    {
        // Checking instanceof first also makes a null argument return false.
        if (!(other instanceof Matrix4x4))
        {
            return false;
        }
        else if (other == this)
        {
            return true;
        }
        else
        {
            Matrix4x4 matrix = (Matrix4x4)other;
            
            for (int i = 0; i < 16; ++i)
            {
                // Elements differing by at most 1.0E-5 count as equal; for example, 1.0 and
                // 1.000001 differ by 1.0E-6 and match.
                if (Math.abs(this.elements[i] - matrix.elements[i]) > 1.0E-5D)
                {
                    return false;
                }
            }
            
            return true;
        }
    }

    public static final double[] IDENTITY;

    static
    {
        PropertyUtil.noop();
        // The ones sit at indices 0, 5, 10 and 15, the diagonal when the 16 values are read in
        // groups of four.
        IDENTITY = new double[] {1.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D, 0.0D, 0.0D, 0.0D, 0.0D, 1.0D};
    }
}
