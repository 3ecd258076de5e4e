package miteren;

/**
 * Plain flag holder: every boolean starts false and caps starts null.
 */
public class ClassOptions
{

    public boolean oneD, twoD, threeD, cubeMap, dirty;
    public IntHashSet caps;
}
