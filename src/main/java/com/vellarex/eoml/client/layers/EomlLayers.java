/*
 * Holds the one shared set of ItemStack variable providers and makes sure the built-in conditions
 * are registered exactly once, from the static initializer and guarded by a synchronized flag. The
 * provider and variable accessors call that guard first. Condition types go straight to
 * LayerConditionRegistry. conditionCodec returns a newly created codec from LayerConditionCodecs
 * on every call.
 */
package com.vellarex.eoml.client.layers;

import com.vellarex.eoml.api.layer.BuiltinConditions;
import com.vellarex.eoml.api.layer.LayerCondition;
import com.vellarex.eoml.api.layer.LayerConditionRegistry;
import com.vellarex.eoml.api.layer.LayerVariableProvider;
import com.vellarex.eoml.api.layer.LayerVariableProviders;
import com.vellarex.eoml.forge.layers.LayerConditionCodecs;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.Set;

import net.minecraft.world.item.ItemStack;

/** 外部物品图层条件系统的公共门面：外部代码通过这里注册自定义的变量提供者与条件类型，
 *  并取得图层规则所用的条件编解码器与变量集合。 */
public final class EomlLayers {

    /**
     * Shared by every caller: variables() returns this same instance, so providers registered
     * later are visible through any reference obtained earlier.
     */
    private static final LayerVariableProviders<ItemStack> VARIABLES = new LayerVariableProviders<>();

    /**
     * Set before the built-ins are registered, so a call back into installBuiltins on the same
     * thread during registerAll returns at once instead of recursing.
     */
    private static boolean builtinsInstalled;

    static {
        // 内置条件在门面的静态初始化阶段就安装好
        installBuiltins();
    }

    private EomlLayers() {
        throw new AssertionError("No instances.");
    }

    /** 注册一个变量提供者。 */
    public static void registerVariableProvider(LayerVariableProvider<ItemStack> provider) {
        // After class initialization the flag is already set, so this returns immediately; it only
        // guarantees the built-ins come before any external provider.
        installBuiltins();
        VARIABLES.register(provider);
    }

    /** 注册一个按 {@code "type"} 分发的条件类型。见 {@link LayerConditionRegistry#register} */
    public static void registerCondition(String id, MapCodec<? extends LayerCondition> codec) {
        LayerConditionRegistry.register(id, codec);
    }

    /** 条件的编解码器，每次调用都重新创建。 */
    public static Codec<LayerCondition> conditionCodec() {
        return LayerConditionCodecs.create();
    }

    /** 当前所有已注册变量的名称，即规则里占位符与条件所能引用的集合。 */
    public static Set<String> declaredVariables() {
        installBuiltins();
        return VARIABLES.declaredNames();
    }

    /** 完整的变量提供者集合。 */
    public static LayerVariableProviders<ItemStack> variables() {
        installBuiltins();
        return VARIABLES;
    }

    /**
     * Synchronized so two threads hitting the first call together cannot both register the
     * built-ins.
     */
    private static synchronized void installBuiltins() {
        if (builtinsInstalled) return;
        builtinsInstalled = true;
        // The method reference lets the built-ins obtain a condition codec on demand; each
        // invocation builds a new one through conditionCodec.
        BuiltinConditions.registerAll(EomlLayers::conditionCodec);
    }
}
