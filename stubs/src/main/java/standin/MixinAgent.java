// The stand-in host's mixin launch: a java agent that boots the real Mixin library and mixes classes as they load.
package standin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.Collection;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Start the JVM with -javaagent:<stubs jar>; a launcher then calls addConfigs with its loader's
 * mixin configs before any target class loads (Mixin never mixes a class that loaded before).
 */
public final class MixinAgent {
    private static IMixinTransformer transformer;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        System.setProperty("mixin.service", MixinAgentService.class.getName());
        MixinBootstrap.init();
        // The phase change is package-private; without it no mixin applies.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // The host is a client, so the configs' "client" mixins apply too.
        MixinEnvironment.getCurrentEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        transformer = MixinAgentService.instance().createTransformer();
        instrumentation.addTransformer(new Transformer());
    }

    /** Adds the configs and has Mixin prepare them now, so a bad config or a target loaded too early fails here. */
    public static void addConfigs(Collection<String> configNames) {
        if (transformer == null) {
            throw new IllegalStateException("The Mixin agent is not running: start the JVM with -javaagent:<stubs jar>");
        }
        configNames.forEach(Mixins::addConfiguration);
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), MixinAgent.class.getName());
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            String name = className == null ? "" : className.replace('/', '.');
            if (loader == null || redefined != null || name.startsWith("java.") || name.startsWith("jdk.")
                    || name.startsWith("sun.") || name.startsWith("org.spongepowered.") || name.startsWith("org.objectweb.asm.")) {
                return null;
            }
            try {
                byte[] mixed = transformer.transformClassBytes(name, name, bytes);
                return mixed == bytes ? null : mixed;
            } catch (Throwable failure) {
                // The JVM would swallow this and load the class unmixed: say so loudly.
                System.err.println("#### MIXIN FAILURE: " + name + " loads UNMIXED ####");
                failure.printStackTrace();
                return null;
            } finally {
                MixinAgentService.LOADED.add(name);
            }
        }
    }
}
