/*
 * Collects plugins and then runs their onLoad hooks in one pass, in ascending priority order. All
 * state is static and every method synchronizes on the class, so registration and loading never
 * interleave. Once load() has been called, later registrations are rejected. Names must be unique,
 * and a throwing plugin is logged and skipped.
 */
package com.vellarex.eoml.api;

import com.vellarex.eoml.EomlConstants;
import com.vellarex.eoml.EomlLog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class EomlPlugins {
    private static final List<EomlPlugin> PLUGINS = new ArrayList<>();
    private static final Set<String> NAMES = new LinkedHashSet<>();
    /**
     * Set at the start of load(), not the end, so even an empty pass closes registration.
     */
    private static boolean loaded;

    private EomlPlugins() {
        throw new AssertionError("No instances.");
    }

    public static synchronized void register(EomlPlugin plugin) {
        if (plugin == null) {
            EomlLog.warn(EomlConstants.MOD_ID + ": 注册了一个 null 插件，已忽略");
            return;
        }
        if (loaded) {
            EomlLog.warn(EomlConstants.MOD_ID + ": 插件 " + plugin.name()
                + " 注册得太晚（加载已完成），已忽略 —— 请在 @Mod 构造器里注册，不要等事件");
            return;
        }
        if (!NAMES.add(plugin.name())) {
            EomlLog.warn(EomlConstants.MOD_ID + ": 已经有一个叫 " + plugin.name() + " 的插件了，后一个已忽略");
            return;
        }
        PLUGINS.add(plugin);
    }

    /** 只执行一次：按 priority 升序调用各插件的 onLoad，单个失败不影响其余。 */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        if (PLUGINS.isEmpty()) {
            return;
        }

        List<EomlPlugin> ordered = new ArrayList<>(PLUGINS);
        // List.sort is stable, so equal priorities keep registration order; e.g. A(5), B(0), C(0)
        // run as B, C, A.
        ordered.sort(Comparator.comparingInt(EomlPlugin::priority));

        int failed = 0;
        for (EomlPlugin plugin : ordered) {
            try {
                plugin.onLoad();
            } catch (Throwable throwable) {
                failed++;
                EomlLog.warn(EomlConstants.MOD_ID + ": 插件 " + plugin.name() + " 执行失败，已跳过它继续", throwable);
            }
        }
        EomlLog.info(EomlConstants.MOD_ID + ": 已执行 " + ordered.size() + " 个插件"
            + (failed > 0 ? "（其中 " + failed + " 个失败）" : ""));
    }

    public static synchronized int size() {
        return PLUGINS.size();
    }
}
