// Stand-in for Forge's mod loader: finds the mods on the class path and applies their mixins with the real Mixin library; a plain replacement of the host, not part of the mod.
package standin;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.Manifest;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private static List<Path> roots;

    private MixinAgent() {}

    /**
     * Forge applies mixins inside its own transforming class loader; this agent uses
     * java.lang.instrument instead, so only classes first defined by the system class loader pass
     * through the Mixin transformer.
     */
    public static void premain(String args, Instrumentation inst) throws IOException {
        List<String> skip = new ArrayList<>(List.of("java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/"));
        MixinBootstrap.init();
        for (Path root : modRoots()) {
            mixinConfigs(root).forEach(Mixins::addConfiguration);
            mixinPackages(root).forEach(p -> skip.add(p.replace('.', '/') + "/"));
        }
        MixinService service = (MixinService) org.spongepowered.asm.service.MixinService.getService();
        service.gotoPhase(Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        ClassLoader app = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                if (loader != app || redefined != null || name == null || skip.stream().anyMatch(name::startsWith)) return null;
                try {
                    byte[] out = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    System.err.println("[standin] mixin transform of " + name + " failed:");
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }


    /** Class-path roots (directories or jars) holding META-INF/mods.toml, in class-path order. */
    public static synchronized List<Path> modRoots() {
        if (roots != null) return roots;
        List<Path> found = new ArrayList<>();
        try {
            // Forge takes mods from the game's mods folder, but here every class-path entry
            // holding META-INF/mods.toml counts as a mod: for a jar URL the root is the jar
            // itself, and for a directory URL it is the directory two levels above the file.
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml"))) {
                String s = url.toString();
                Path root = s.startsWith("jar:")
                        ? Path.of(java.net.URI.create(s.substring(4, s.lastIndexOf("!/"))))
                        : Path.of(url.toURI()).getParent().getParent();
                if (!found.contains(root)) found.add(root);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the mods on the class path", e);
        }
        return roots = List.copyOf(found);
    }

    /** Names in the MixinConfigs attribute of the root's own META-INF/MANIFEST.MF. */
    public static List<String> mixinConfigs(Path root) throws IOException {
        byte[] mf = read(root, "META-INF/MANIFEST.MF");
        String attr = mf == null ? null : new Manifest(new java.io.ByteArrayInputStream(mf)).getMainAttributes().getValue("MixinConfigs");
        List<String> names = new ArrayList<>();
        if (attr != null) for (String n : attr.split(",")) if (!n.isBlank()) names.add(n.trim());
        return names;
    }

    /** The mixin packages ("package" of each config json) of the root's configs. */
    public static List<String> mixinPackages(Path root) throws IOException {
        List<String> packages = new ArrayList<>();
        for (String config : mixinConfigs(root)) {
            byte[] json = read(root, config);
            if (json == null) continue;
            var pkg = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject().get("package");
            if (pkg != null) packages.add(pkg.getAsString());
        }
        return packages;
    }

    /** Runs the action on the root directory, or on the top of the jar's file system. */
    static <T> T inRoot(Path root, IOFunction<Path, T> action) throws IOException {
        if (Files.isDirectory(root)) return action.apply(root);
        try (FileSystem fs = FileSystems.newFileSystem(root)) {
            return action.apply(fs.getPath("/"));
        }
    }

    /** The bytes of an entry of the root, or null. */
    static byte[] read(Path root, String entry) throws IOException {
        return inRoot(root, r -> {
            Path p = r.resolve(entry);
            return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
        });
    }

    interface IOFunction<A, B> { B apply(A a) throws IOException; }
}
