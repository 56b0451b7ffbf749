// Stand-in for Minecraft's Component: literal text or a translation key with arguments, rendered as a plain string.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.locale.Language;

public final class Component {
    private static final Object[] NO_ARGS = new Object[0];

    private final String text;
    private final String key;
    private final Object[] args;

    private Component(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(Objects.requireNonNull(text, "text"), null, NO_ARGS);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, Objects.requireNonNull(key, "key"), args == null ? NO_ARGS : args.clone());
    }

    /** The translation key, or null for literal text. */
    public String translationKey() {
        return this.key;
    }

    /** A copy of the translation arguments; empty for literal text. */
    public Object[] args() {
        return this.args.clone();
    }

    /**
     * Literal text as is; a translation through the current language (an unknown key renders as
     * the key), with %s, %n$s and %% filled in. A template with a bad placeholder renders unfilled.
     */
    public String getString() {
        if (this.key == null) {
            return this.text;
        }
        String template = Language.getInstance().getOrDefault(this.key);
        String filled = fill(template);
        return filled == null ? template : filled;
    }

    // Null when the template names a placeholder that cannot be filled.
    private String fill(String template) {
        StringBuilder out = new StringBuilder(template.length());
        int nextImplicit = 0;
        int i = 0;
        while (i < template.length()) {
            char c = template.charAt(i);
            if (c != '%') {
                out.append(c);
                i++;
                continue;
            }
            int j = i + 1;
            while (j < template.length() && Character.isDigit(template.charAt(j))) {
                j++;
            }
            int index;
            if (j > i + 1) {
                if (j >= template.length() || template.charAt(j) != '$') {
                    return null;
                }
                try {
                    index = Integer.parseInt(template.substring(i + 1, j)) - 1;
                } catch (NumberFormatException exception) {
                    return null;
                }
                j++;
            } else {
                index = -1;
            }
            if (j >= template.length()) {
                return null;
            }
            char conversion = template.charAt(j);
            if (conversion == '%' && index == -1) {
                out.append('%');
            } else if (conversion == 's') {
                int argument = index == -1 ? nextImplicit++ : index;
                if (argument < 0 || argument >= this.args.length) {
                    return null;
                }
                out.append(render(this.args[argument]));
            } else {
                return null;
            }
            i = j + 1;
        }
        return out.toString();
    }

    private static String render(Object argument) {
        return argument instanceof Component component ? component.getString() : String.valueOf(argument);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof Component component
                && Objects.equals(this.text, component.text)
                && Objects.equals(this.key, component.key)
                && Arrays.equals(this.args, component.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.text, this.key) * 31 + Arrays.hashCode(this.args);
    }

    @Override
    public String toString() {
        return getString();
    }
}
