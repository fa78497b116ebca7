package com.vellarex.eoml.api.layer;

import java.util.Set;

/**
 * 图层变量的提供者：把一种对象的上下文折叠进自由变量集。
 *
 * <p>提供者按 {@link #priority()} 从高到低执行。
 *
 * @param <S> 本提供者承接的对象基类型
 */
@FunctionalInterface
public interface LayerVariableProvider<S> {
    /**
     * 把与 {@code stack} 相关的变量写入 {@code sink}。不适用则什么都不写。
     */
    void contribute(S stack, LayerVariables.Builder sink);

    /** 本提供者会声明的变量名，供加载期校验规则引用的占位符。 */
    default Set<String> providedNames() { return Set.of(); }

    /** 优先级，数值大者先执行；同优先级按注册顺序。 */
    default int priority() { return 0; }
}
