/*
 * Turns a map of resource ids to JSON text into per-item lists of override definitions. Ids
 * outside the overrides/item directory are dropped silently, and every other skipped file or entry
 * is recorded as a text issue. parse walks the entries in the map's iteration order and uses
 * toItemId to derive the target item from each id. parseItem then checks one file and adds its
 * accepted overrides to a map keyed by item id, which parse shares with it. ParseResult copies
 * both the map and the issues into unmodifiable collections.
 */
package com.vellarex.eoml.override;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellarex.eoml.api.ItemOverrideDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 将原版风格的物品覆盖 JSON 解析为 {@link ItemOverrideDefinition}，与加载器无关——
 * 输入只是「资源 id → JSON 文本」，读取资源由调用方负责。
 *
 * <p>约定的资源 id 是 {@code <命名空间>:overrides/item/<被改写的物品路径>.json}：
 * 路径里 {@code overrides/item/} 之后那段就是被改写的物品，命名空间取自这条资源 id 本身——
 * 一个文件只能改它自己命名空间的物品。</p>
 *
 * <p>JSON 形状与原版一致，每条 override 取 {@code model} 与 {@code predicate}，其它字段直接忽略：</p>
 * <pre>
 * {"overrides": [
 *   {"predicate": {"custom_model_data": 1}, "model": "<模型 id>"}
 * ]}</pre>
 *
 * <p>谓词的分量必须是数字，可以是小数；非数字的分量会让整条 override 被跳过。</p>
 */
public final class ItemOverrideParser {

	/**
	 * 物品覆盖文件存放的裸路径（不含命名空间）。
	 */
	public static final String DIRECTORY = "overrides/item";

	/**
	 * Stripped together with the directory prefix, so "ns:overrides/item/foo.json" yields the item
	 * "ns:foo".
	 */
	private static final String JSON_SUFFIX = ".json";

	private ItemOverrideParser() {
		throw new AssertionError("No instances.");
	}

	/**
	 * 把一组资源解析成按物品分组的覆盖定义。
	 *
	 * @param resources 资源 id（{@code namespace:path}）→ JSON 文本
	 * @return 解析结果；不属于约定目录、解析失败的条目不会出现在结果里，失败原因记录在 {@link ParseResult#issues()}
	 */
	public static ParseResult parse(Map<String, String> resources) {
		// Shared with parseItem, which only adds a key once a file has at least one accepted
		// override.
		Map<String, List<ItemOverrideDefinition>> definitionsByItem = new LinkedHashMap<>();
		List<String> issues = new ArrayList<>();

		for (Map.Entry<String, String> entry : resources.entrySet()) {
			String resourceId = entry.getKey();
			String itemId = toItemId(resourceId);
			if (itemId == null) {
				continue;  // 不是物品覆盖文件，静默忽略
			}
			parseItem(resourceId, itemId, entry.getValue(), definitionsByItem, issues);
		}

		// Each list is copied with List.copyOf so it cannot be changed afterwards. ParseResult
		// then copies the outer map with Map.copyOf, whose iteration order is unspecified, so the
		// LinkedHashMap's order is not kept.
		Map<String, List<ItemOverrideDefinition>> frozen = new LinkedHashMap<>();
		definitionsByItem.forEach((itemId, list) -> frozen.put(itemId, List.copyOf(list)));
		return new ParseResult(frozen, issues);
	}

	/**
	 * 把资源 id 映射成它改写的物品 id。非约定目录（含缺少命名空间或路径的 id）返回 {@code null}，
	 * 落在约定目录但物品路径为空同样返回 {@code null}。
	 */
	public static String toItemId(String resourceId) {
		// indexOf finds the first colon, so any later colon ends up inside the path.
		int separator = resourceId.indexOf(':');
		// Rejects a missing colon (-1), a leading colon (empty namespace) and a trailing colon
		// (empty path). For example, in "ns:" the separator is 2, which equals length - 1, so the
		// result is null.
		if (separator <= 0 || separator == resourceId.length() - 1) {
			return null;
		}
		String namespace = resourceId.substring(0, separator);
		String path = resourceId.substring(separator + 1);

		String prefix = DIRECTORY + "/";
		if (!path.startsWith(prefix) || !path.endsWith(JSON_SUFFIX)) {
			return null;
		}
		// For example, "overrides/item/sword.json" loses its 15-character prefix and 5-character
		// suffix, leaving "sword".
		String itemPath = path.substring(prefix.length(), path.length() - JSON_SUFFIX.length());
		// "overrides/item/.json" passes both checks above but leaves an empty item path, so it is
		// rejected here.
		if (itemPath.isEmpty()) {
			return null;
		}
		return namespace + ":" + itemPath;
	}

	/**
	 * A file-level failure records one issue and adds nothing: unparseable text, a non-object
	 * root, or a missing or non-array "overrides". A bad entry inside the array records an issue
	 * and is skipped, and the remaining entries are still kept.
	 */
	private static void parseItem(String resourceId, String itemId,
		String json, Map<String, List<ItemOverrideDefinition>> definitionsByItem, List<String> issues) {

		JsonElement element;
		try {
			// Gson throws on malformed text, and the broad catch turns any such exception into an
			// issue instead of aborting the whole parse.
			element = JsonParser.parseString(json);
		} catch (Exception e) {
			issues.add("eoml: 无法解析物品覆盖文件 " + resourceId + "：" + e);
			return;
		}
		// A literal such as null, a number or an array parses without error but is rejected here.
		if (element == null || !element.isJsonObject()) {
			issues.add("eoml: 物品覆盖文件根节点必须是对象：" + resourceId);
			return;
		}

		JsonElement overridesElement = element.getAsJsonObject().get("overrides");
		if (overridesElement == null) {
			issues.add("eoml: 物品覆盖文件缺少 \"overrides\" 数组：" + resourceId);
			return;
		}
		if (!overridesElement.isJsonArray()) {
			issues.add("eoml: 物品覆盖文件的 \"overrides\" 必须是数组：" + resourceId);
			return;
		}

		List<ItemOverrideDefinition> definitions = new ArrayList<>();
		// Starts at -1 and is incremented before any check, so it is the zero-based array position
		// even when earlier entries were skipped.
		int index = -1;
		for (JsonElement overrideElement : overridesElement.getAsJsonArray()) {
			index++;
			if (!overrideElement.isJsonObject()) {
				issues.add("eoml: " + resourceId + " 第 " + index + " 条 override 不是对象，已跳过");
				continue;
			}
			JsonObject override = overrideElement.getAsJsonObject();

			JsonElement modelElement = override.get("model");
			// A number such as 3 is a primitive but not a string, so it is rejected rather than
			// converted.
			if (modelElement == null || !modelElement.isJsonPrimitive() || !modelElement.getAsJsonPrimitive().isString()) {
				issues.add("eoml: " + resourceId + " 第 " + index + " 条 override 缺少字符串字段 \"model\"，已跳过");
				continue;
			}

			List<ItemOverrideDefinition.Predicate> predicates = new ArrayList<>();
			JsonElement predicateElement = override.get("predicate");
			// An absent predicate is allowed and yields an override with an empty predicate list.
			if (predicateElement != null) {
				if (!predicateElement.isJsonObject()) {
					issues.add("eoml: " + resourceId + " 第 " + index + " 条 override 的 \"predicate\" 不是对象，已跳过");
					continue;
				}
				boolean predicateOk = true;
				// The first non-numeric component discards the whole override, including
				// components already collected, because continue drops this predicates list.
				for (Map.Entry<String, JsonElement> condition : predicateElement.getAsJsonObject().entrySet()) {
					JsonElement value = condition.getValue();
					if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
						issues.add("eoml: " + resourceId + " 第 " + index + " 条 override 的谓词 \"" + condition.getKey() + "\" 不是数字，整条已跳过");
						predicateOk = false;
						break;
					}
					// A quoted "1" is a string and fails isNumber above. getAsFloat narrows the
					// number, so a value like 0.1 is stored as the nearest float.
					predicates.add(new ItemOverrideDefinition.Predicate(condition.getKey(), value.getAsFloat()));
				}
				if (!predicateOk) {
					continue;
				}
			}

			// The item id comes from the resource path, never from the JSON, and each definition
			// keeps its source resource id.
			definitions.add(new ItemOverrideDefinition(itemId, modelElement.getAsString(), predicates, resourceId));
		}

		// A file with an empty array, or with every entry skipped, leaves no key for its item. The
		// item is then absent from the result rather than mapped to an empty list.
		if (!definitions.isEmpty()) {
			definitionsByItem.computeIfAbsent(itemId, unused -> new ArrayList<>()).addAll(definitions);
		}
	}

	/**
	 * 解析结果。
	 *
	 * @param definitions 物品 id → 覆盖定义，每个列表按资源里的书写顺序排列
	 * @param issues      解析过程中跳过的条目说明，供日志汇总
	 */
	public record ParseResult(Map<String, List<ItemOverrideDefinition>> definitions, List<String> issues) {

		/**
		 * Map.copyOf and List.copyOf throw NullPointerException on null keys, values or elements.
		 */
		public ParseResult {
			definitions = Map.copyOf(definitions);
			issues = List.copyOf(issues);
		}

		/**
		 * @return 涉及的物品数
		 */
		public int itemCount() {
			return definitions.size();
		}

		/**
		 * @return 覆盖定义总数
		 */
		public int overrideCount() {
			// For results built by parse this is at least itemCount, because parseItem never
			// stores an empty list.
			int total = 0;
			for (List<ItemOverrideDefinition> list : definitions.values()) {
				total += list.size();
			}
			return total;
		}
	}
}
