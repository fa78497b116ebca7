/*
 * Decodes pattern trim definition files from a map of resource ids to JSON text, and picks one
 * definition per pattern. parse keeps only ids that toDefinitionId accepts, parses each text with
 * Gson and decodes it through PatternTrim.CODEC, collecting successes and per-file messages. index
 * then builds a lookup by pattern from that list and uses pick to settle duplicates.
 */
package com.vellarex.eoml.patterntrim;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 把一组 {@code <ns>:eoml/trim_patterns/<id>.json} 资源解析成 {@link PatternTrim} 列表。
 *
 * <p>JSON 语法错误或校验失败的文件被跳过，原因记录在 {@link Result#issues()}。</p>
 */
public final class PatternTrimParser {

	public static final String DIRECTORY = "eoml/trim_patterns";

	private static final String PREFIX = DIRECTORY + "/";
	private static final String JSON_SUFFIX = ".json";

	private PatternTrimParser() {
		throw new AssertionError("No instances.");
	}

	/**
	 * @param definitions 解析成功的定义
	 * @param issues      解析失败条目的说明，供日志汇总
	 */
	public record Result(List<PatternTrim> definitions, List<String> issues) {

		/**
		 * A shared empty result with immutable lists.
		 */
		public static final Result EMPTY = new Result(List.of(), List.of());
	}

	public static Result parse(Map<String, String> resources) {
		List<PatternTrim> definitions = new ArrayList<>();
		List<String> issues = new ArrayList<>();

		for (Map.Entry<String, String> entry : resources.entrySet()) {
			// Ids outside the directory are skipped without adding an issue.
			String definitionId = toDefinitionId(entry.getKey());
			if (definitionId == null) {
				continue;
			}
			JsonElement json;
			try {
				json = JsonParser.parseString(entry.getValue());
			} catch (Exception e) {
				issues.add(definitionId + "：JSON 语法错误 —— " + e.getMessage());
				continue;
			}
			// Any decode or validation error is recorded, prefixed with the definition id. A
			// definition is added only when the result yields a value.
			PatternTrim.CODEC.parse(JsonOps.INSTANCE, json)
				.resultOrPartial(error -> issues.add(definitionId + "：" + error))
				.ifPresent(definitions::add);
		}

		return new Result(List.copyOf(definitions), List.copyOf(issues));
	}

	/**
	 * @return {@code eoml/trim_patterns/<path>.json} 的 {@code namespace:path}；路径不合法返回 {@code null}
	 */
	public static String toDefinitionId(String resourceId) {
		// Only a missing colon is rejected here, so an empty namespace such as
		// ":eoml/trim_patterns/a.json" yields ":a".
		int separator = resourceId.indexOf(':');
		if (separator < 0) {
			return null;
		}
		String namespace = resourceId.substring(0, separator);
		String path = resourceId.substring(separator + 1);
		if (!path.startsWith(PREFIX) || !path.endsWith(JSON_SUFFIX)) {
			return null;
		}
		// For example, "ns:eoml/trim_patterns/wild.json" loses its 19-character prefix and
		// 5-character suffix, giving "ns:wild".
		String definitionPath = path.substring(PREFIX.length(), path.length() - JSON_SUFFIX.length());
		if (definitionPath.isEmpty()) {
			return null;
		}
		return namespace + ":" + definitionPath;
	}

	/**
	 * 建立 {@code pattern → definition} 的查找表。同一 pattern 有多份定义时记入 {@code conflicts}，
	 * priority 大者胜出。
	 */
	public static Map<String, PatternTrim> index(List<PatternTrim> definitions, List<String> conflicts) {
		// The LinkedHashMap keeps each pattern at the position where it first appeared.
		Map<String, PatternTrim> lookup = new LinkedHashMap<>();
		for (PatternTrim definition : definitions) {
			PatternTrim previous = lookup.get(definition.pattern());
			if (previous == null) {
				lookup.put(definition.pattern(), definition);
				continue;
			}
			// Recorded once per extra definition, so three definitions of one pattern add it
			// twice.
			conflicts.add(definition.pattern());
			lookup.put(definition.pattern(), pick(previous, definition));
		}
		return lookup;
	}

	/**
	 * Priorities 0 and 5 pick the 5. With equal priorities the larger toString wins whichever
	 * argument it is, so the winner does not depend on the order of the list.
	 */
	private static PatternTrim pick(PatternTrim a, PatternTrim b) {
		if (a.priority() != b.priority()) {
			return a.priority() > b.priority() ? a : b;
		}
		// priority 也撞车时取 toString() 字典序较大者：固定但任意。
		return a.toString().compareTo(b.toString()) >= 0 ? a : b;
	}
}
