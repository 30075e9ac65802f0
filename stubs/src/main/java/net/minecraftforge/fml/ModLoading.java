/*
 * Stand-in for Forge's mod loader. load(side) reads the modId lines of every META-INF/mods.toml on
 * the classpath and scans the classes of its classpath root (folder or jar): each @Mod class is
 * constructed with a context holding a new bus group, the static @SubscribeEvent methods of the
 * subscribers for this side go on the BUS of their parameter's type (a boolean one on a
 * cancellable bus cancels by returning true), and RegisterEvent is posted on every mod bus group.
 */
package net.minecraftforge.fml;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;

public final class ModLoading {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Mod ids come from this regex, not from a TOML parse as in Forge, so only lines of the form
     * modId = "id" with double quotes are found.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
    private static boolean loaded;

    private ModLoading() {
    }

    public static synchronized void load(Dist side) {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModLoading.class.getClassLoader();
        List<Class<?>> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        try {
            for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                String text;
                try (InputStream in = toml.openStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                Matcher ids = MOD_ID.matcher(text);
                while (ids.find()) {
                    ModList.add(ids.group(1));
                    LOGGER.info("Found mod {} in {}", ids.group(1), toml);
                }
                for (String name : classNames(toml)) {
                    Class<?> type;
                    try {
                        type = Class.forName(name, false, loader);
                    } catch (ClassNotFoundException | LinkageError error) {
                        continue;
                    }
                    if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                    Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (subscriber != null && Arrays.asList(subscriber.value()).contains(side)) subscribers.add(type);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        List<BusGroup> groups = new ArrayList<>();
        for (Class<?> type : mods) {
            BusGroup group = BusGroup.create(type.getAnnotation(Mod.class).value());
            groups.add(group);
            try {
                // Only a public constructor taking the context is accepted, so a mod class with
                // just a no-argument constructor fails here, while Forge also accepts that form.
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(group));
            } catch (InvocationTargetException exception) {
                throw new IllegalStateException("Failed to construct mod " + group.name(), exception.getCause());
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Failed to construct mod " + group.name(), exception);
            }
        }
        for (Class<?> type : subscribers) subscribe(type);
        for (BusGroup group : groups) RegisterEvent.getBus(group).post(new RegisterEvent());
    }

    /** Classes of the classpath root (folder or jar) that holds this mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("jar")) {
                Path jarPath = Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
                try (JarFile jar = new JarFile(jarPath.toFile())) {
                    for (JarEntry entry : Collections.list(jar.entries())) addClass(names, entry.getName());
                }
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.forEach(file -> addClass(names, root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/")));
                }
            }
        } catch (URISyntaxException exception) {
            throw new IOException(exception);
        }
        return names;
    }

    private static void addClass(List<String> names, String path) {
        if (!path.endsWith(".class") || path.startsWith("META-INF/") || path.endsWith("module-info.class")
                || path.endsWith("package-info.class")) return;
        names.add(path.substring(0, path.length() - 6).replace('/', '.'));
    }

    @SuppressWarnings("unchecked")
    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1)
                throw new IllegalStateException("@SubscribeEvent method must be static with one parameter: " + method);
            EventBus<Object> bus;
            try {
                bus = (EventBus<Object>) method.getParameterTypes()[0].getField("BUS").get(null);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("No BUS for the event of " + method, exception);
            }
            method.setAccessible(true);
            if (method.getReturnType() == boolean.class && bus instanceof CancellableEventBus<Object> cancellable) {
                cancellable.addListener(event -> (Boolean) invoke(method, event));
            } else {
                bus.addListener(event -> {
                    invoke(method, event);
                });
            }
        }
    }

    private static Object invoke(Method method, Object event) {
        try {
            return method.invoke(null, event);
        } catch (InvocationTargetException exception) {
            if (exception.getCause() instanceof RuntimeException runtime) throw runtime;
            if (exception.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(exception.getCause());
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
