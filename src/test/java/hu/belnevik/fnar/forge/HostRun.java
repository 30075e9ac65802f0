/*
 * Test helper that runs the stand-in dedicated server with the mod, from the test class path, in a
 * folder and a JVM of its own (the QA suites keep static state), and reads what it printed and
 * wrote there.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class HostRun {
    final Path dir;
    private final Process process;
    private final StringBuffer output = new StringBuffer();

    private HostRun(Path dir, Process process) {
        this.dir = dir;
        this.process = process;
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    output.append(line).append('\n');
                }
            } catch (IOException ignored) {
                // The process ended.
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Starts the server in dir with each property set, to true unless given as name=value. */
    static HostRun start(Path dir, String... flags) throws IOException {
        return launch(dir, List.of(flags), "net.minecraft.server.Main");
    }

    /** Starts the stand-in client in dir with the flags set, and with its own arguments. */
    static HostRun client(Path dir, String flag, String... arguments) throws IOException {
        List<String> main = new ArrayList<>(List.of("net.minecraft.client.main.Main"));
        main.addAll(List.of(arguments));
        return launch(dir, List.of(flag), main.toArray(String[]::new));
    }

    private static HostRun launch(Path dir, List<String> flags, String... main) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        for (String flag : flags) {
            command.add("-D" + (flag.contains("=") ? flag : flag + "=true"));
        }
        command.addAll(List.of("-cp", System.getProperty("java.class.path")));
        command.addAll(List.of(main));
        return new HostRun(dir, new ProcessBuilder(command).directory(dir.toFile())
                .redirectErrorStream(true).start());
    }

    /** Waits until the server has printed text, or fails after the given seconds. */
    void awaitOutput(String text, int seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!output.toString().contains(text)) {
            if (System.nanoTime() > end || !process.isAlive()) {
                throw new AssertionError("No \"" + text + "\" from the server:\n" + output);
            }
            Thread.sleep(10);
        }
    }

    /** Types a line on the server's console. */
    void type(String line) throws IOException {
        OutputStream console = process.getOutputStream();
        console.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        console.flush();
    }

    /** Types stop on the console and returns the exit code. */
    int stop(int seconds) throws IOException, InterruptedException {
        type("stop");
        return awaitExit(seconds);
    }

    /** Waits for the server to end by itself and returns the exit code. */
    int awaitExit(int seconds) throws InterruptedException {
        if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("The server did not end:\n" + output);
        }
        return process.exitValue();
    }

    String output() {
        return output.toString();
    }

    JsonObject json(String file) throws IOException {
        return json(dir, file);
    }

    static JsonObject json(Path dir, String file) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(file))).getAsJsonObject();
    }
}
