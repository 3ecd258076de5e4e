/*
 * Holds a configuration value that apply resolves once from entries, type and field.
 */
package miteren;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class ConfigValue
{

    public ConfigResource entries;
    public Type type;
    public Object value;
    public Field field;
    public volatile boolean applied;

    public ConfigValue()
    {
        entries = new ConfigResource();
    }

    public synchronized final void apply()
    {
        // Repeat calls return at once, and because applied is volatile, unsynchronized readers see
        // it once it is set.
        if (applied)
        {
            return;
        }
        if (entries == null || type == null)
        {
            throw new IllegalStateException("config not loaded/applied");
        }
        value = AsmUtil.resolveValue(entries, value, type, field);
        // Dropping the inputs leaves only value after apply.
        entries = null;
        type = null;
        field = null;
        applied = true;
    }
}
