/*
 * Holds one inner class record in four public fields and replays it into a class visitor on
 * accept.
 */
package miteren;

/**
 * One entry of a class's inner class list.
 */
public class InnerClassEntry
{
    public String name;
    public String outerName;
    public String innerName;
    public int access;

    public InnerClassEntry(String name, String outerName, String innerName, int access)
    {
        this.name = name;
        this.outerName = outerName;
        this.innerName = innerName;
        this.access = access;
    }

    /**
     * Passes the fields in constructor order: name, outer name, inner name, access.
     */
    public void accept(ClassVisitorDelegate cv)
    {
        cv.visitSourceInfo(this.name, this.outerName, this.innerName, this.access);
    }
}
