/* Stand-in for Minecraft's Identifier (Minecraft 26.1): a namespaced id "namespace:path". */
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.nio.file.Path;

public final class Identifier {
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(text -> {
        Identifier id = tryParse(text);
        return id != null ? DataResult.success(id) : DataResult.error(() -> "Not a valid identifier: " + text);
    }, Identifier::toString);
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        // An invalid character throws IllegalArgumentException in this stub, and tryParse relies
        // on that; Minecraft throws its own identifier exception type instead.
        if (!namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    public static Identifier withDefaultNamespace(String path) { return new Identifier("minecraft", path); }

    // "path" and ":path" mean minecraft:path.
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 1 ? withDefaultNamespace(text.substring(colon + 1)) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) { return null; }
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    public Identifier withSuffix(String suffix) { return new Identifier(namespace, path + suffix); }

    public Path resolveAgainst(Path root) { return root.resolve(namespace).resolve(path); }

    public boolean equals(Object o) { return o instanceof Identifier other && namespace.equals(other.namespace) && path.equals(other.path); }

    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    public String toString() { return namespace + ":" + path; }
}
