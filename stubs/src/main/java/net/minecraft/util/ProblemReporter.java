/* Stand-in for Minecraft's ProblemReporter (Minecraft 26.1): collects problems met while reading data. */
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

public interface ProblemReporter {
    void report(String message);

    class Collector implements ProblemReporter {
        private final List<String> problems = new ArrayList<>();

        public void report(String message) { problems.add(message); }

        public boolean isEmpty() { return problems.isEmpty(); }

        public String getReport() { return String.join("\n", problems); }
    }
}
