package com.vellarex.eoml.api.layer;

import java.util.Optional;
import java.util.Set;

/**
 * 图层条件：对一份 {@link LayerVariables} 求真值。
 *
 * <p>条件是无状态、可序列化的纯数据。
 */
@FunctionalInterface
public interface LayerCondition {
    /**
     * 求真。
     *
     * @param variables 当前的变量上下文
     * @return 条件是否满足
     */
    boolean test(LayerVariables variables);

    /**
     * 加载期校验：这个条件依赖的变量是否都有对应的提供者。
     *
     * @param available 当前可用的变量名
     * @return 问题描述；无问题则为空
     */
    default Optional<String> validate(Set<String> available) {
        // Passes by default; conditions that depend on provided variables override this.
        return Optional.empty();
    }

    /** 本条件求值时需要的变量名。 */
    default Set<String> requiredVariables() {
        // Combinators union these sets from their children, so leaves without variables add
        // nothing.
        return Set.of();
    }
}
