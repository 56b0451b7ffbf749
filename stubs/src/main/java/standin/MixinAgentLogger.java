// The stand-in host's logger for Mixin: prints warnings and errors (with their stack traces) to stderr.
package standin;

import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

public final class MixinAgentLogger extends LoggerAdapterAbstract {
    public MixinAgentLogger(String name) {
        super(name);
    }

    @Override
    public String getType() {
        return "stand-in console";
    }

    @Override
    public void catching(Level level, Throwable t) {
        log(level, "Catching", t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        FormattedMessage formatted = new FormattedMessage(message, params);
        log(level, formatted.getMessage(), formatted.getThrowable());
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        // Only fatal, error and warn reach stderr. Info, debug and trace are always dropped here,
        // whereas a Log4j-backed Mixin logger leaves that to its logging configuration.
        if (level.ordinal() <= Level.WARN.ordinal()) {
            System.err.println("[" + getId() + "/" + level + "] " + message);
            if (t != null) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        log(Level.WARN, "Throwing", t);
        return t;
    }
}
