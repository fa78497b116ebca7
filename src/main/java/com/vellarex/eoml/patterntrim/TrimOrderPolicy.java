/*
 * Merges order policy files into one ordered list of item selectors with no duplicates. parse
 * decodes each file through CODEC, drops invalid selectors with an issue, and keeps the rest in
 * first-seen order. The default selectors are appended at the end unless some decoded file sets
 * replace_default. Resource ids are used only to label issues and are not filtered by directory.
 */
package com.vellarex.eoml.patterntrim;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 纹饰顺序策略：把一组策略文件合并成有序的选择器列表。
 *
 * <pre>
 * {
 *   "original_order": ["#neoforge:swords"],   // 可选：物品标签或物品 id 选择器
 *   "replace_default": false                  // 可选：true 时不再追加默认选择器
 * }
 * </pre>
 */
public record TrimOrderPolicy(List<String> originalOrder, boolean replaceDefault) {

	public static final String DIRECTORY = "eoml/order";

	/** 默认选择器。 */
	public static final List<String> DEFAULT_SELECTORS = List.of("#minecraft:trimmable_armor");

	/**
	 * Both fields are optional, so "{}" decodes to an empty list and false.
	 */
	public static final Codec<TrimOrderPolicy> CODEC = RecordCodecBuilder.create(in -> in.group(
		Codec.STRING.listOf().optionalFieldOf("original_order", List.of()).forGetter(TrimOrderPolicy::originalOrder),
		Codec.BOOL.optionalFieldOf("replace_default", false).forGetter(TrimOrderPolicy::replaceDefault)
	).apply(in, TrimOrderPolicy::new));

	/**
	 * @param selectors 合并全部有效条目之后的选择器列表；除非有策略要求替换，默认选择器也在其中
	 */
	public record Result(List<String> selectors, List<String> issues) {

	}

	public static Result parse(Map<String, String> resources) {
		List<String> issues = new ArrayList<>();
		// 有序去重——跨文件重复不视为冲突。
		Set<String> merged = new LinkedHashSet<>();
		// Becomes true only for a file that decodes, so files with a syntax or decode error cannot
		// suppress the defaults.
		boolean sawFile = false;
		boolean replaceDefault = false;

		for (Map.Entry<String, String> entry : resources.entrySet()) {
			String fileId = entry.getKey();
			JsonElement json;
			try {
				json = JsonParser.parseString(entry.getValue());
			} catch (Exception e) {
				issues.add(fileId + "：JSON 语法错误 —— " + e.getMessage());
				continue;
			}
			var parsed = CODEC.parse(JsonOps.INSTANCE, json)
				.resultOrPartial(error -> issues.add(fileId + "：" + error))
				.orElse(null);
			if (parsed == null) {
				continue;
			}
			sawFile = true;
			// Combined with OR, so a single file with true suppresses the defaults for all files.
			replaceDefault |= parsed.replaceDefault();
			for (String selector : parsed.originalOrder()) {
				if (!isSelector(selector)) {
					issues.add(fileId + "：original_order 项既不是标签也不是物品 id —— " + selector);
					continue;
				}
				merged.add(selector);
			}
		}

		// 只有读到策略文件且其中有 replace_default 为 true 时，才不追加默认选择器。
		if (!sawFile || !replaceDefault) {
			// Defaults come after every file selector, and a default a file already listed keeps
			// its earlier position. For example, a file listing "#minecraft:trimmable_armor" first
			// keeps it first.
			merged.addAll(DEFAULT_SELECTORS);
		}
		return new Result(List.copyOf(merged), List.copyOf(issues));
	}

	/**
	 * The same pattern as the resource id check in PatternTrim.
	 */
	private static final Pattern RESOURCE_ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");

	/** 物品标签（{@code #命名空间:路径}）或物品 id（{@code 命名空间:路径}）。 */
	public static boolean isSelector(String selector) {
		// Only one leading "#" is stripped before matching, so "#ns:path" passes and "##ns:path"
		// fails.
		return selector.startsWith("#")
			? RESOURCE_ID.matcher(selector.substring(1)).matches()
			: RESOURCE_ID.matcher(selector).matches();
	}
}
