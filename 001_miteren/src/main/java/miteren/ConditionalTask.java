/*
 * Class visitor delegate whose subclasses supply a yes-or-no check.
 */
package miteren;

public abstract class ConditionalTask extends ClassVisitorDelegate
{
    public abstract boolean check();
}
