// The stand-in loaders' annotation scan: reads the class files under the mod's class-path root (the one that
// holds the given metadata file) with ASM, without loading them, as the real loaders scan a mod file.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class ModScan {
    /** A class-level annotation: values are Strings, enum constant names, or Lists of those. */
    public record Annotated(String className, String descriptor, Map<String, Object> values) {
    }

    private final Path root;
    private final List<Annotated> annotations = new ArrayList<>();

    private ModScan(Path root) {
        this.root = root;
    }

    /** Scans the class-path root that holds the given resource (a directory or a jar). */
    public static ModScan of(String metadataResource) {
        URL url = ModScan.class.getClassLoader().getResource(metadataResource);
        if (url == null) {
            throw new IllegalStateException("No mod on the class path has " + metadataResource);
        }
        try {
            String text = url.toString();
            String rootUri = text.substring(0, text.length() - metadataResource.length());
            Path root;
            if (rootUri.startsWith("jar:")) {
                FileSystem jar = FileSystems.newFileSystem(URI.create(rootUri.substring(0, rootUri.length() - 2)), Map.of());
                root = jar.getPath("/");
            } else {
                root = Path.of(new URI(rootUri));
            }
            ModScan scan = new ModScan(root);
            scan.scan();
            return scan;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }

    public Path root() {
        return root;
    }

    public List<Annotated> annotated(String descriptor) {
        return annotations.stream().filter(found -> found.descriptor().equals(descriptor)).toList();
    }

    private void scan() throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new Visitor(), ClassReader.SKIP_CODE);
                }
            }
        }
    }

    /**
     * Only class-level annotations are recorded. visitField and visitMethod keep ClassVisitor's
     * null default, so field and method annotations are skipped, while NeoForge's and Forge's scan
     * data hold those too.
     */
    private final class Visitor extends ClassVisitor {
        private String className;

        Visitor() {
            super(Opcodes.ASM9);
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            className = name.replace('/', '.');
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            Map<String, Object> values = new HashMap<>();
            annotations.add(new Annotated(className, descriptor, values));
            return new Values(values::put);
        }
    }

    private static final class Values extends AnnotationVisitor {
        private final java.util.function.BiConsumer<String, Object> sink;

        Values(java.util.function.BiConsumer<String, Object> sink) {
            super(Opcodes.ASM9);
            this.sink = sink;
        }

        @Override
        public void visit(String name, Object value) {
            sink.accept(name, value);
        }

        @Override
        public void visitEnum(String name, String descriptor, String value) {
            sink.accept(name, value);
        }

        @Override
        public AnnotationVisitor visitArray(String name) {
            List<Object> list = new ArrayList<>();
            sink.accept(name, list);
            return new Values((ignored, value) -> list.add(value));
        }
    }
}
