/*
 * Holds the overrides parsed from resource-pack files as an immutable map from item id to
 * definitions, and serves them through the IItemOverrideProvider lookups. update replaces the
 * whole map in a single field write and clear resets it to an empty map. Each read method reads
 * the field once, so a single call always works on one complete map.
 */
package com.vellarex.eoml.override;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.api.IItemOverrideProvider;
import com.vellarex.eoml.api.ItemOverrideDefinition;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基于资源包物品覆盖文件的覆盖提供者。
 *
 * <h3>状态</h3>
 * <p>{@link #update} 重建整份索引，{@link #clear} 清空索引。
 * 索引是不可变映射，经 {@code volatile} 字段整体发布——
 * 读取端要么看到刷新之前的整份旧索引，要么看到之后的新索引，不存在半更新的中间态。</p>
 */
public final class ResourcePackItemOverrideProvider implements IItemOverrideProvider {

	/** 本提供者的优先级。 */
	public static final int PRIORITY = 100;

	/** 物品 id → 覆盖定义。 */
	private volatile Map<String, List<ItemOverrideDefinition>> index = Map.of();

	/**
	 * 用一组资源文件重建索引，并输出解析中被跳过的条目的说明。
	 *
	 * @param resources 资源 id → JSON 文本；空集合等价于 {@link #clear()}
	 */
	public void update(Map<String, String> resources) {
		// Empty input skips the parser and logs nothing.
		if (resources.isEmpty()) {
			clear();
			return;
		}
		ItemOverrideParser.ParseResult result = ItemOverrideParser.parse(resources);
		// The new index replaces the old one before any issue is logged. If every file fails, the
		// index becomes empty rather than keeping earlier data.
		this.index = result.definitions();
		for (String issue : result.issues()) {
			EomlLog.warn(issue);
		}
	}

	/**
	 * 清空索引。
	 */
	public void clear() {
		this.index = Map.of();
	}

	/**
	 * @return 当前索引覆盖的物品数
	 */
	public int itemCount() {
		return this.index.size();
	}

	/**
	 * @return 当前索引持有的覆盖定义总数
	 */
	public int overrideCount() {
		int total = 0;
		for (List<ItemOverrideDefinition> list : this.index.values()) {
			total += list.size();
		}
		return total;
	}

	@Override
	public String getName() {
		return "eoml:resource-pack";
	}

	@Override
	public int getPriority() {
		return PRIORITY;
	}

	@Override
	public Set<String> itemIds() {
		// The key set of an immutable map, so callers cannot change the index through it.
		return this.index.keySet();
	}

	@Override
	public List<ItemOverrideDefinition> resolve(String itemId) {
		// An unknown item gets an empty list, never null.
		return this.index.getOrDefault(itemId, List.of());
	}
}
