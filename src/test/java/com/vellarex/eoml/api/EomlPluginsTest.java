/*
 * Checks plugin registration and loading on the global EomlPlugins. Registration refuses null and
 * repeated names. Load runs plugins once, in ascending priority order, and logs a failure without
 * stopping the others. Registrations after load are refused. Warnings are captured by swapping the
 * global log sink.
 */
package com.vellarex.eoml.api;

import com.vellarex.eoml.EomlLog;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class EomlPluginsTest {
    static EomlPlugin plugin(String name, int priority, Runnable onLoad) {
        return new EomlPlugin() {
            @Override public String name() { return name; }
            @Override public int priority() { return priority; }
            @Override public void onLoad() { onLoad.run(); }
        };
    }

    @Test
    void loadRunsByPrioritySkipsFailuresAndRefusesBadRegistrations() {
        List<String> warnings = new ArrayList<>();
        // Replaces the global sink, so every warning in this test is collected in order.
        EomlLog.setSink(new EomlLog.Sink() {
            @Override public void info(String message) {}
            @Override public void warn(String message, Throwable cause) { warnings.add(message); }
        });
        List<String> ran = new ArrayList<>();
        // "first" at -9 is refused because the name is taken, whatever its priority, and null is
        // refused too; that leaves 4 plugins.
        EomlPlugins.register(plugin("late-runner", 5, () -> ran.add("late-runner")));
        EomlPlugins.register(plugin("broken", 0, () -> { throw new IllegalStateException("boom"); }));
        EomlPlugins.register(plugin("first", 0, () -> ran.add("first")));
        EomlPlugins.register(plugin("early", -1, () -> ran.add("early")));
        EomlPlugins.register(plugin("first", -9, () -> ran.add("duplicate")));
        EomlPlugins.register(null);
        assertEquals(4, EomlPlugins.size());

        EomlPlugins.load();
        // early(-1) runs, then broken and first at 0 (broken throws and is skipped), then
        // late-runner(5).
        assertEquals(List.of("early", "first", "late-runner"), ran);
        EomlPlugins.register(plugin("too-late", 0, () -> ran.add("too-late")));
        // A second load runs nothing, and too-late was never added.
        EomlPlugins.load();
        assertEquals(List.of("early", "first", "late-runner"), ran);
        assertEquals(4, EomlPlugins.size());
        // The warnings, in order, are: the duplicate name, the null, broken's failure and
        // too-late.
        assertEquals(4, warnings.size(), warnings.toString());
        assertTrue(warnings.get(2).contains("broken"));
        assertTrue(warnings.get(3).contains("too-late"));
    }
}
