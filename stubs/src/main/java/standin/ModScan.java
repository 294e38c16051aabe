// Stand-in for Forge's mod loader: finds @Mod and @Mod.EventBusSubscriber classes by reading class files, without loading them; a plain replacement of the host, not part of the mod.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModScan {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /**
     * One per annotation found: a @Mod class gives isModClass = true (bus "FORGE", dists empty);
     * an @EventBusSubscriber gives its modid (or the root's @Mod id when it names none), bus and dists.
     * The @Mod classes come first.
     */
    public record Found(String className, String modId, boolean isModClass, String bus, List<String> dists) {}

    private ModScan() {}

    public static List<Found> scan(Path root) {
        try {
            return read(root);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot scan " + root, e);
        }
    }

    private static List<Found> read(Path root) throws IOException {
        List<String> skip = MixinAgent.mixinPackages(root).stream().map(p -> p.replace('.', '/') + "/").toList();
        List<Found> found = new ArrayList<>();
        MixinAgent.inRoot(root, r -> {
            try (Stream<Path> files = Files.walk(r)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    if (skip.stream().anyMatch(node.name::startsWith)) continue;
                    List<AnnotationNode> annotations = new ArrayList<>();
                    if (node.visibleAnnotations != null) annotations.addAll(node.visibleAnnotations);
                    if (node.invisibleAnnotations != null) annotations.addAll(node.invisibleAnnotations);
                    for (AnnotationNode a : annotations) {
                        if (a.desc.equals(MOD)) found.add(read(node.name, a, true));
                        else if (a.desc.equals(SUBSCRIBER)) found.add(read(node.name, a, false));
                    }
                }
            }
            return null;
        });
        String modId = found.stream().filter(Found::isModClass).map(Found::modId).findFirst().orElse("");
        found.replaceAll(f -> f.modId().isEmpty() ? new Found(f.className(), modId, false, f.bus(), f.dists()) : f);
        found.sort(Comparator.comparing(f -> !f.isModClass()));
        return found;
    }

    private static Found read(String internalName, AnnotationNode a, boolean isMod) {
        String modId = "", bus = "FORGE";
        // ASM records only values written in the annotation, so an unnamed dist list stays empty
        // here. Forge's own default names both client and dedicated server.
        List<String> dists = new ArrayList<>();
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            String key = (String) a.values.get(i);
            Object value = a.values.get(i + 1);
            if (isMod ? key.equals("value") : key.equals("modid")) modId = (String) value;
            else if (key.equals("bus")) bus = ((String[]) value)[1];
            else if (key.equals("value")) for (Object d : (List<?>) value) dists.add(((String[]) d)[1]);
        }
        return new Found(internalName.replace('/', '.'), modId, isMod, bus, List.copyOf(dists));
    }
}
