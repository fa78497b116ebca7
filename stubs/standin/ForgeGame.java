/*
 * Runs a pack roughly as a Forge 1.20.1 client would: mods.toml ids and @Mod classes fill ModList
 * and are constructed, client-side static @SubscribeEvent methods collect into one listener list,
 * and bake() reads item model JSON into a per-host cache that render() then looks up by inventory
 * model location.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.renderer.block.model.ItemModelGenerator;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.BlockModelRotation;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.loading.FMLLoader;

/**
 * Stand-in game, Forge mode (the host's part): loads the pack, constructs every Forge {@code @Mod} class on the
 * class path, registers the {@code @Mod.EventBusSubscriber} listeners, posts the load-complete and model events
 * around the model bake, then renders stacks through the item's inventory model and its overrides.
 */
public final class ForgeGame {
    private static final ResourceLocation GENERATED = ResourceLocation.withDefaultNamespace("builtin/generated");
    private final Path pack;
    private final List<Method> listeners = new ArrayList<>();
    private final Map<ResourceLocation, Optional<BakedModel>> bakery = new HashMap<>();
    private Map<ResourceLocation, BakedModel> models = Map.of();

    private ForgeGame(Path pack) {
        this.pack = pack;
    }

    public static void main(String[] args) throws Exception {
        ForgeGame game = start(Path.of(args[0]));
        List<String> stacks = Arrays.asList(args).subList(1, args.length);
        stacks.forEach(game::stack); // registers every property named before any stack renders
        stacks.forEach(s -> System.out.println(game.render(s)));
    }

    public static ForgeGame start(Path pack) throws Exception {
        ForgeGame game = new ForgeGame(pack);
        Pack.load(pack);
        ModList.get().add("minecraft", FMLLoader.versionInfo().mcVersion());
        ModList.get().add("forge", FMLLoader.versionInfo().forgeVersion());
        ClassScan.mods("META-INF/mods.toml").forEach(ModList.get()::add);
        for (Class<?> mod : ClassScan.annotated(Mod.class)) {
            String id = mod.getAnnotation(Mod.class).value();
            if (!ModList.get().isLoaded(id)) {
                ModList.get().add(id, "0.0NONE");
            }
            mod.getConstructor().newInstance();
        }
        for (Class<?> subscriber : ClassScan.annotated(Mod.EventBusSubscriber.class)) {
            if (!Arrays.asList(subscriber.getAnnotation(Mod.EventBusSubscriber.class).value()).contains(Dist.CLIENT)) {
                continue;
            }
            // Unlike Forge, which puts subscribers on the FORGE or MOD bus and orders them by
            // priority, every listener here sits on one list sorted by method name, and the
            // annotation's bus and modid are ignored.
            Arrays.stream(subscriber.getDeclaredMethods())
                .filter(m -> Modifier.isStatic(m.getModifiers()) && m.isAnnotationPresent(SubscribeEvent.class)
                    && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                .sorted(Comparator.comparing(Method::getName))
                .forEach(game.listeners::add);
        }
        game.post(new FMLLoadCompleteEvent());
        game.bake();
        Minecraft.m_91087_().f_91073_ = new ClientLevel();
        return game;
    }

    /** The model bakery and stack parsing alone (no mods, no events), for the NeoForge mode. */
    static ForgeGame host() {
        return new ForgeGame(null);
    }

    /** Bakes models/<path>.json with its parents (cached in this host). */
    Optional<BakedModel> model(ResourceLocation id) {
        return bake(id);
    }

    /** A resource reload: the pack is read again and the models are baked again, with their events. */
    public void reload() throws Exception {
        Pack.load(pack);
        bake();
    }

    /** Renders a stack; the line names the resolved model and its layer sprites in order. */
    public String render(String text) {
        ItemStack stack = stack(text);
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        BakedModel model = models.get(new ModelResourceLocation(id, "inventory"));
        if (model == null) {
            return text + " -> (no model)";
        }
        BakedModel resolved = model.m_7343_().m_173464_(model, stack, Minecraft.m_91087_().f_91073_, null, 0);
        if (resolved == null) {
            return text + " -> (missing model)";
        }
        List<String> layers = resolved.m_213637_(null, null, null).stream()
            .map(BakedQuad::sprite).map(TextureAtlasSprite::toString).toList();
        String name = resolved instanceof SimpleBakedModel simple ? simple.name().toString() : resolved.getClass().getSimpleName();
        return text + " -> " + name + " " + layers;
    }

    /** A stack; each item property it names becomes registered for its item, reading the stack's value (else 0). */
    public ItemStack stack(String text) {
        ItemStack stack = Pack.stack(text);
        for (ResourceLocation property : stack.properties.keySet()) {
            ItemProperties.register(stack.m_41720_(), property, (s, level, entity, seed) -> s.properties.getOrDefault(property, 0f));
        }
        return stack;
    }

    private void post(Event event) {
        for (Method listener : listeners) {
            if (listener.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.invoke(null, event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    throw new IllegalStateException("listener " + listener + " failed", e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }

    /** The model bake: every item's inventory model, then the additional models, then the result's event. */
    private void bake() {
        bakery.clear();
        Map<ResourceLocation, BakedModel> baked = new LinkedHashMap<>();
        for (var item : BuiltInRegistries.f_257033_.m_6579_()) {
            ResourceLocation id = item.getKey().m_135782_();
            bake(id.m_246208_("item/")).ifPresent(m -> baked.put(new ModelResourceLocation(id, "inventory"), m));
        }
        Set<ResourceLocation> additional = new LinkedHashSet<>();
        post(new ModelEvent.RegisterAdditional(additional));
        for (ResourceLocation id : additional) {
            bake(id).ifPresent(m -> baked.put(id, m));
        }
        post(new ModelEvent.ModifyBakingResult(baked));
        models = baked;
    }

    /** Bakes models/<path>.json with its parents; empty (and warned) when the file is missing. */
    private Optional<BakedModel> bake(ResourceLocation id) {
        if (bakery.containsKey(id)) {
            return bakery.get(id);
        }
        bakery.put(id, Optional.empty());
        Map<String, Either<Material, String>> textures = new LinkedHashMap<>();
        List<ItemOverride> overrides = null;
        BlockModel.GuiLight light = null;
        boolean generated = false;
        ResourceLocation at = id;
        // Parent chains stop after 16 links, and only textures, overrides and gui_light are read,
        // so the BlockModel gets no elements, unlike the game's loader, which also reads elements
        // and display transforms.
        for (int depth = 0; at != null && depth < 16; depth++) {
            if (at.equals(GENERATED)) {
                generated = true;
                break;
            }
            JsonObject json = read(at.m_246208_("models/").m_266382_(".json"));
            // Unlike the game, which bakes its missing model in place, an absent model file gives
            // empty here, and an absent parent just ends the chain with the textures gathered so
            // far.
            if (json == null) {
                System.err.println("[game] missing model " + at + (at == id ? "" : " (parent of " + id + ")"));
                if (at == id) {
                    return Optional.empty();
                }
                break;
            }
            JsonObject own = json.has("textures") ? json.getAsJsonObject("textures") : new JsonObject();
            own.entrySet().forEach(e -> textures.putIfAbsent(e.getKey(), e.getValue().getAsString().startsWith("#")
                ? Either.right(e.getValue().getAsString())
                : Either.left(new Material(TextureAtlas.f_118259_, ResourceLocation.parse(e.getValue().getAsString())))));
            if (depth == 0 && json.has("overrides")) { // an own member, not inherited
                overrides = new ArrayList<>();
                for (JsonElement o : json.getAsJsonArray("overrides")) {
                    Map<ResourceLocation, Float> predicates = new LinkedHashMap<>();
                    o.getAsJsonObject().getAsJsonObject("predicate").entrySet()
                        .forEach(p -> predicates.put(ResourceLocation.parse(p.getKey()), p.getValue().getAsFloat()));
                    overrides.add(new ItemOverride(ResourceLocation.parse(o.getAsJsonObject().get("model").getAsString()), predicates));
                }
            }
            if (light == null && json.has("gui_light")) {
                light = BlockModel.GuiLight.valueOf(json.get("gui_light").getAsString().toUpperCase());
            }
            at = json.has("parent") ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
        }
        BlockModel model = new BlockModel(null, List.of(), textures, false, light == null ? BlockModel.GuiLight.SIDE : light,
            new ItemTransforms(), overrides == null ? List.of() : overrides);
        Function<Material, TextureAtlasSprite> sprites = m -> Minecraft.m_91087_().m_91258_(TextureAtlas.f_118259_).apply(m.texture());
        if (generated) {
            model = new ItemModelGenerator().m_111670_(sprites, model);
        }
        Optional<BakedModel> baked = Optional.of(model.m_111449_(
            (override, state) -> bake(override).orElse(null), model, sprites, BlockModelRotation.X0_Y0, id, false));
        bakery.put(id, baked);
        return baked;
    }

    private static JsonObject read(ResourceLocation file) {
        Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(file);
        if (resource.isEmpty()) {
            return null;
        }
        try (Reader reader = resource.get().m_215508_()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("bad model " + file, e);
        }
    }
}
