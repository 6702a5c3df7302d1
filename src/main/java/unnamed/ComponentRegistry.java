/*
 * Process-wide map from a component class to its instance, kept in insertion order.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ComponentRegistry {

    public static final Map<Class<?>, Object> components;

    static {
        components = new LinkedHashMap<>();
    }

    /**
     * Returns the live map itself, so changes made through it reach every lookup.
     */
    public static final Map getComponents() {
        return components;
    }
}
