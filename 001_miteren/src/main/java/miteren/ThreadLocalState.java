/*
 * A ThreadLocal whose per-thread initial value comes from AsmUtil.createThreadLocalValue on first
 * get.
 */
package miteren;

final class ThreadLocalState extends ThreadLocal {

    public final Object initialValue() {
        return AsmUtil.createThreadLocalValue();
    }

    public ThreadLocalState() {
    }
}
