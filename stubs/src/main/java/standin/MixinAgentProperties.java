// Stand-in for the game launcher's global blackboard: Mixin's IGlobalPropertyService, kept in a map.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/**
 * Global properties that Mixin shares between its parts (configs list, init flags, ...).
 * Found by Mixin through META-INF/services/org.spongepowered.asm.service.IGlobalPropertyService.
 */
public final class MixinAgentProperties implements IGlobalPropertyService {
    private static final Map<Key, Object> VALUES = new ConcurrentHashMap<>();

    /** A property name; records compare by name, so two keys for one name reach the same value. */
    private record Key(String name) implements IPropertyKey {
        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) VALUES.get(asKey(key));
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        if (value == null) {
            VALUES.remove(asKey(key));
        } else {
            VALUES.put(asKey(key), value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        Object value = VALUES.get(asKey(key));
        return value != null ? (T) value : defaultValue;
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = VALUES.get(asKey(key));
        return value != null ? value.toString() : defaultValue;
    }

    private static Key asKey(IPropertyKey key) {
        return key instanceof Key k ? k : new Key(key.toString());
    }
}
