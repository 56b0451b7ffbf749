// Stand-in for the game's log4j logging of Mixin: a Mixin logger adapter that prints to stderr/stdout.
package standin;

import java.io.PrintStream;
import java.util.Locale;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

/**
 * Prints Mixin's log lines. WARN, ERROR and FATAL go to stderr and are always shown; INFO goes to
 * stdout and DEBUG/TRACE too, shown only when the system property {@code standin.mixin.log} names a
 * lower threshold ({@code info}, {@code debug} or {@code trace}; default {@code warn}).
 */
public final class MixinAgentLogger extends LoggerAdapterAbstract {
    private static final Level THRESHOLD = parseThreshold(System.getProperty("standin.mixin.log", "warn"));

    public MixinAgentLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "Stand-in console logger";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching " + t.getClass().getName() + ": " + t.getMessage(), t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        if (!enabled(level)) {
            return;
        }
        FormattedMessage formatted = new FormattedMessage(message, params);
        PrintStream out = stream(level);
        synchronized (out) {
            out.println(prefix(level) + formatted.getMessage());
            if (formatted.hasThrowable()) {
                formatted.getThrowable().printStackTrace(out);
            }
        }
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        if (!enabled(level)) {
            return;
        }
        PrintStream out = stream(level);
        synchronized (out) {
            out.println(prefix(level) + message);
            if (t != null) {
                t.printStackTrace(out);
            }
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing " + t.getClass().getName() + ": " + t.getMessage(), t);
        return t;
    }

    private String prefix(Level level) {
        return "[" + getId() + "/" + level + "] ";
    }

    private static boolean enabled(Level level) {
        // Level is declared from FATAL (most severe) down to TRACE
        return level.ordinal() <= THRESHOLD.ordinal();
    }

    private static PrintStream stream(Level level) {
        return level.ordinal() <= Level.WARN.ordinal() ? System.err : System.out;
    }

    private static Level parseThreshold(String value) {
        try {
            Level level = Level.valueOf(value.trim().toUpperCase(Locale.ROOT));
            // WARN and above are never hidden
            return level.ordinal() < Level.WARN.ordinal() ? Level.WARN : level;
        } catch (IllegalArgumentException e) {
            return Level.WARN;
        }
    }
}
