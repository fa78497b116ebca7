/*
 * Describes one trim pattern remapping: a pattern id, an optional top-level layer template, named
 * item groups and a priority. CODEC reads the JSON fields and then runs validate through flatXmap,
 * so decoding succeeds only if the id, group names, item selectors and the effective template of
 * each group all pass. layerOf chooses the template that applies to a group, and expand fills its
 * placeholders to build a texture id.
 */
package com.vellarex.eoml.patterntrim;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一条纹饰样板重映射定义，从 {@code <ns>:eoml/trim_patterns/<id>.json} 读入。
 *
 * <p>格式：</p>
 * <pre>
 * {
 *   "pattern": "minecraft:wild",        // 必填：资源标识
 *   "layer": "<base>_<slot>_trim",      // 可选：本条顶层默认层纹理模板；组自带时被组覆盖
 *   "groups": [                         // 必填、非空
 *     { "name": "emerald", "items": ["#minecraft:emerald_tools"],
 *       "layer": "minecraft:em_<slot>" } // 可选：组自带层模板，覆盖顶层
 *   ],
 *   "priority": 0                       // 可选，整数
 * }
 * </pre>
 *
 * @param pattern  样板 id
 * @param layer    本条的顶层默认层纹理模板；组自带时被组覆盖，两者都没有时校验失败
 * @param groups   材质分组
 * @param priority 同一 pattern 有多份定义时，值大者胜出
 */
public record PatternTrim(
	String pattern,
	Optional<String> layer,
	List<Group> groups,
	int priority
) {

	/** 材质分组。 */
	public record Group(String name, List<String> items, Optional<String> layer) {

		/**
		 * Only reads the fields; the group's name, items and layer are checked later by the outer
		 * validate.
		 */
		public static final Codec<Group> CODEC = RecordCodecBuilder.create(in -> in.group(
			Codec.STRING.fieldOf("name").forGetter(Group::name),
			Codec.STRING.listOf().fieldOf("items").forGetter(Group::items),
			Codec.STRING.optionalFieldOf("layer").forGetter(Group::layer)
		).apply(in, Group::new));
	}

	/**
	 * flatXmap runs validate only when decoding, while encoding passes the value through with
	 * DataResult::success. A missing priority decodes as 0.
	 */
	public static final Codec<PatternTrim> CODEC = RecordCodecBuilder.<PatternTrim>create(in -> in.group(
		Codec.STRING.fieldOf("pattern").forGetter(PatternTrim::pattern),
		Codec.STRING.optionalFieldOf("layer").forGetter(PatternTrim::layer),
		Group.CODEC.listOf().fieldOf("groups").forGetter(PatternTrim::groups),
		Codec.INT.optionalFieldOf("priority", 0).forGetter(PatternTrim::priority)
	).apply(in, PatternTrim::new)).flatXmap(PatternTrim::validate, DataResult::success);

	/**
	 * Allows slashes but not uppercase letters, dots or hyphens. For example, "gems/emerald"
	 * passes and "Emerald" fails.
	 */
	private static final Pattern GROUP_NAME = Pattern.compile("[a-z0-9_/]+");
	/** 资源标识，也兼作物品标签 / 物品 id 选择器（消费端再判定前缀）。 */
	private static final Pattern RESOURCE_ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");
	/**
	 * Matches letters and underscores only. "<Slot>" is therefore captured and later fails as
	 * unknown, while "<x1>" is not matched at all and stays plain text.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("<([a-zA-Z_]+)>");

	/** 模板支持展开的全部占位符，模板里出现其它占位符时校验失败。 */
	public static final Set<String> PLACEHOLDERS = Set.of("slot", "material", "pattern", "base");

	/**
	 * Runs the checks in a fixed order and returns only the first failure. The top-level layer is
	 * checked even when every group has its own.
	 */
	private static DataResult<PatternTrim> validate(PatternTrim value) {
		if (!RESOURCE_ID.matcher(value.pattern()).matches()) {
			return DataResult.error(() -> "pattern 不是合法的资源标识：" + value.pattern());
		}
		if (value.groups().isEmpty()) {
			return DataResult.error(() -> "groups 不能为空");
		}
		if (value.layer().isPresent()) {
			var bad = checkPlaceholders(value.layer().get());
			if (bad.isPresent()) {
				return DataResult.error(() -> "顶层 layer：" + bad.get());
			}
		}
		Set<String> names = new HashSet<>();
		for (Group group : value.groups()) {
			if (!GROUP_NAME.matcher(group.name()).matches()) {
				return DataResult.error(() -> "组名只允许 [a-z0-9_/]：" + group.name());
			}
			// Set.add returns false for a name already seen, which catches duplicates within this
			// definition only.
			if (!names.add(group.name())) {
				return DataResult.error(() -> "组名重复：" + group.name());
			}
			if (group.items().isEmpty()) {
				return DataResult.error(() -> "组的 items 不能为空：" + group.name());
			}
			for (String item : group.items()) {
				if (!isSelector(item)) {
					return DataResult.error(() -> "items 项既不是标签也不是物品 id：" + item);
				}
			}
			// A group with its own layer never uses the top-level one. A definition with no
			// top-level layer is valid as long as every group has its own.
			Optional<String> effectiveLayer = layerOf(value, group);
			if (effectiveLayer.isEmpty()) {
				return DataResult.error(() -> "组 " + group.name() + " 既没有自带 layer，顶层也没有默认 layer");
			}
			var bad = checkPlaceholders(effectiveLayer.get());
			if (bad.isPresent()) {
				return DataResult.error(() -> "组 " + group.name() + " 的 layer：" + bad.get());
			}
		}
		return DataResult.success(value);
	}

	/**
	 * 该组在这条定义下生效的 layer 模板：组自带优先，否则顶层默认。两者皆无返回 {@link Optional#empty()}。
	 */
	public static Optional<String> layerOf(PatternTrim definition, Group group) {
		return group.layer().isPresent() ? group.layer() : definition.layer();
	}

	/** 物品选择器：{@code #命名空间:标签路径} 或 {@code 命名空间:路径}。 */
	private static boolean isSelector(String selector) {
		// Only one leading "#" is stripped, so "##a:b" fails because "#a:b" does not match.
		return selector.startsWith("#")
			? RESOURCE_ID.matcher(selector.substring(1)).matches()
			: RESOURCE_ID.matcher(selector).matches();
	}

	/** 检查模板里的占位符，遇到第一个未知占位符时返回点明其名字的说明。 */
	private static Optional<String> checkPlaceholders(String template) {
		// Stops at the first unknown name, so a template with several unknown placeholders reports
		// only one of them.
		Matcher matcher = PLACEHOLDER.matcher(template);
		while (matcher.find()) {
			String name = matcher.group(1);
			if (!PLACEHOLDERS.contains(name)) {
				return Optional.of("未知占位符 <" + name + ">，可用：" + PLACEHOLDERS);
			}
		}
		return Optional.empty();
	}

	/**
	 * 把模板里的四个占位符展开成纹理 id。
	 */
	public static String expand(String template, String slot, String material,
									   String patternPath, String base) {
		// Each replace runs on the output of the previous one, in the order slot, material,
		// pattern, base, and any other "<...>" text stays as it is. For example,
		// "<base>_<slot>_trim" with slot "chest" and base "iron" becomes "iron_chest_trim".
		return template
			.replace("<slot>", slot)
			.replace("<material>", material)
			.replace("<pattern>", patternPath)
			.replace("<base>", base);
	}
}
