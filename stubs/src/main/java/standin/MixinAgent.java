// Stand-in for the game loader's mixin launch: a java agent that boots the real Mixin library and mixes classes as they load.
package standin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.MixinService;

/**
 * Boots Mixin (sponge-mixin) inside a plain JVM and applies mixins for real to classes as the
 * system class loader loads them, so that accessors, injections, shadows and added interfaces work
 * as in the game.
 *
 * <p>Use: start the JVM with {@code -javaagent:<stubs jar>} (the jar's manifest names this class as
 * Premain-Class); sponge-mixin and ASM (asm, asm-tree, asm-commons, asm-util, asm-analysis) must be
 * on the class path. The host's loader launchers then call {@link #addConfigs} with the mixin
 * config resources named in the loader's metadata, before any target class loads.
 *
 * <p>Agent argument or system property {@code standin.mixin.side}: {@code client} (default) or
 * {@code server}; it decides whether the configs' "client" or "server" lists apply.
 * System property {@code standin.mixin.log}: {@code warn} (default), {@code info}, {@code debug}.
 *
 * <p>A mixin that fails to apply cannot stop its target from loading (the JVM ignores an exception
 * from a class file transformer and loads the class unchanged), so each failure is printed to
 * stderr with its stack trace, kept in {@link #failures()}, and summed up again at JVM exit.
 */
public final class MixinAgent {
    private static volatile IMixinTransformer transformer;
    private static volatile boolean booted;
    private static volatile String firstMixedClass;
    private static final Set<String> CONFIGS = new LinkedHashSet<>();
    private static final List<String> FAILURES = new ArrayList<>();

    /** Classes the transformer never hands to Mixin: the JDK's, Mixin's, ASM's and this agent's. */
    private static final String[] EXCLUDED_PREFIXES = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.",
        "org.spongepowered.", "org.objectweb.asm.",
        "standin.MixinAgent",
    };

    private MixinAgent() {
    }

    /** Entry point of {@code -javaagent}: boots Mixin and installs the class file transformer. */
    public static void premain(String args, Instrumentation inst) {
        synchronized (MixinAgent.class) {
            if (booted) {
                return;
            }
            requireOnClassPath("org.spongepowered.asm.launch.MixinBootstrap", "sponge-mixin");
            requireOnClassPath("org.objectweb.asm.tree.ClassNode", "asm-tree");
            requireOnClassPath("org.objectweb.asm.commons.Remapper", "asm-commons");
            requireOnClassPath("org.objectweb.asm.util.CheckClassAdapter", "asm-util");
            requireOnClassPath("org.objectweb.asm.tree.analysis.Analyzer", "asm-analysis");

            if (System.getProperty("mixin.service") == null) {
                System.setProperty("mixin.service", MixinAgentService.class.getName());
            }
            MixinBootstrap.init();
            IMixinService service = MixinService.getService();
            if (!(service instanceof MixinAgentService agentService)) {
                throw new IllegalStateException("standin.MixinAgent: Mixin chose the service "
                        + service.getClass().getName() + " instead of " + MixinAgentService.class.getName());
            }

            gotoPhase(MixinEnvironment.Phase.INIT);
            gotoPhase(MixinEnvironment.Phase.DEFAULT);
            MixinEnvironment.Side side = "server".equals(side(args)) ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT;
            MixinEnvironment.getDefaultEnvironment().setSide(side);
            MixinEnvironment.getCurrentEnvironment().setSide(side);
            if (MixinEnvironment.getCurrentEnvironment().getSide() != side) {
                throw new IllegalStateException("standin.MixinAgent: could not set the Mixin side to " + side);
            }

            transformer = agentService.createTransformer();
            inst.addTransformer(new Transformer(), false);
            Runtime.getRuntime().addShutdownHook(new Thread(MixinAgent::printFailureSummary, "mixin-failure-summary"));
            booted = true;
        }
    }

    /** Whether {@link #premain} has run in this JVM, so that mixins are applied. */
    public static boolean isBooted() {
        return booted;
    }

    /** See {@link #addConfigs(Collection)}. */
    public static void addConfigs(String... configNames) {
        addConfigs(Arrays.asList(configNames));
    }

    /**
     * Adds mixin configs (class-path resources such as {@code midevio.mixins.json}) and has Mixin
     * read and prepare them at once, so an unreadable config or a missing mixin class fails here.
     * Mixin takes new configs only until it has mixed its first class, and a target class loaded
     * before its config is added stays unmixed for good: call this before any target class loads.
     * Names already added are skipped, so launchers may call it again with the same names; an empty
     * collection does nothing, even without the agent.
     *
     * @throws IllegalStateException if the agent is not running, a class was already mixed, or
     *     Mixin rejects a config
     * @throws IllegalArgumentException if a config resource is not on the class path
     */
    public static void addConfigs(Collection<String> configNames) {
        if (configNames.isEmpty()) {
            return;
        }
        synchronized (MixinAgent.class) {
            if (!booted) {
                throw new IllegalStateException("standin.MixinAgent: the Mixin agent is not running, so mixins "
                        + configNames + " would never apply; start the JVM with -javaagent:<stubs jar> "
                        + "(for Surefire: <argLine>-javaagent:...</argLine>)");
            }
            List<String> fresh = new ArrayList<>();
            for (String name : configNames) {
                if (!CONFIGS.contains(name) && !fresh.contains(name)) {
                    fresh.add(name);
                }
            }
            if (fresh.isEmpty()) {
                return;
            }
            if (firstMixedClass != null) {
                throw loud(new IllegalStateException("standin.MixinAgent: mixin configs " + fresh
                        + " added after Mixin already mixed class " + firstMixedClass
                        + "; Mixin would ignore them. Add all configs before the first target class loads."));
            }
            for (String name : fresh) {
                try (InputStream in = MixinAgentService.instance().getResourceAsStream(name)) {
                    if (in == null) {
                        throw loud(new IllegalArgumentException(
                                "standin.MixinAgent: mixin config resource '" + name + "' is not on the class path"));
                    }
                } catch (java.io.IOException e) {
                    throw loud(new IllegalArgumentException("standin.MixinAgent: cannot read mixin config " + name, e));
                }
                try {
                    Mixins.addConfiguration(name);
                } catch (Throwable t) {
                    throw loud(new IllegalStateException("standin.MixinAgent: Mixin cannot read the config " + name, t));
                }
                if (!isRegistered(name)) {
                    throw loud(new IllegalStateException("standin.MixinAgent: Mixin rejected the config " + name
                            + " (see the Mixin error printed above)"));
                }
                CONFIGS.add(name);
            }
            // Make Mixin select and prepare the new configs now: errors in them surface here, and
            // a target class that has loaded already is reported by Mixin as "loaded too early".
            try {
                transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), MixinAgent.class.getName());
            } catch (Throwable t) {
                throw loud(new IllegalStateException("standin.MixinAgent: Mixin failed to prepare configs " + fresh, t));
            }
        }
    }

    /** Names of the classes that loaded unmixed because their mixins failed, in load order. */
    public static List<String> failures() {
        synchronized (FAILURES) {
            return List.copyOf(FAILURES);
        }
    }

    // --- the transformer ---

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                ProtectionDomain protectionDomain, byte[] classfileBuffer) {
            if (loader == null || className == null || classBeingRedefined != null) {
                return null;
            }
            String name = className.replace('/', '.');
            if (isExcluded(name)) {
                return null;
            }
            try {
                byte[] mixed = transformer.transformClassBytes(name, name, classfileBuffer);
                if (mixed == null || mixed == classfileBuffer) {
                    return null;
                }
                if (firstMixedClass == null) {
                    firstMixedClass = name;
                }
                return mixed;
            } catch (Throwable t) {
                synchronized (FAILURES) {
                    FAILURES.add(name);
                }
                synchronized (System.err) {
                    System.err.println();
                    System.err.println("################ MIXIN FAILURE ################");
                    System.err.println("standin.MixinAgent: applying mixins to " + name
                            + " FAILED; the class loads UNMIXED and code relying on its mixins will break.");
                    t.printStackTrace(System.err);
                    System.err.println("###############################################");
                    System.err.flush();
                }
                return null;
            } finally {
                MixinAgentService.LOADED.add(name);
            }
        }
    }

    private static boolean isExcluded(String name) {
        for (String prefix : EXCLUDED_PREFIXES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    // --- helpers ---

    // Mixin types stay out of method signatures here, so that a missing Mixin jar is reported by
    // requireOnClassPath rather than by the JVM's reflection on this class.
    private static void gotoPhase(Object phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("standin.MixinAgent: Mixin failed to enter phase " + phase, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("standin.MixinAgent: cannot move Mixin to phase " + phase, e);
        }
        if (MixinEnvironment.getCurrentEnvironment().getPhase() != phase) {
            throw new IllegalStateException("standin.MixinAgent: Mixin did not enter phase " + phase);
        }
    }

    private static String side(String args) {
        String value = args != null && !args.isBlank() ? args : System.getProperty("standin.mixin.side", "client");
        value = value.trim().toLowerCase(Locale.ROOT);
        if (value.startsWith("side=")) {
            value = value.substring("side=".length());
        }
        return switch (value) {
            case "client", "server" -> value;
            default -> throw new IllegalArgumentException(
                    "standin.MixinAgent: unknown side '" + value + "' (agent argument or standin.mixin.side: client or server)");
        };
    }

    private static boolean isRegistered(String name) {
        for (Config config : Mixins.getConfigs()) {
            if (name.equals(config.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void requireOnClassPath(String className, String artifact) {
        try {
            Class.forName(className, false, MixinAgent.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new IllegalStateException("standin.MixinAgent: " + artifact + " is not on the class path (class "
                    + className + " not found); the Mixin agent needs sponge-mixin and ASM "
                    + "(asm, asm-tree, asm-commons, asm-util, asm-analysis) on the class path", e);
        }
    }

    private static <T extends RuntimeException> T loud(T e) {
        synchronized (System.err) {
            System.err.println("################ MIXIN CONFIG ERROR ################");
            System.err.println(e.getMessage());
            System.err.println("####################################################");
        }
        return e;
    }

    private static void printFailureSummary() {
        List<String> failed = failures();
        if (failed.isEmpty()) {
            return;
        }
        System.err.println("################ MIXIN FAILURES ################");
        System.err.println("standin.MixinAgent: " + failed.size() + " class(es) loaded UNMIXED because their mixins failed: "
                + failed);
        System.err.println("################################################");
        System.err.flush();
    }
}
