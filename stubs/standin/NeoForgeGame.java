package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ClientItemInfoLoader;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.ModelEvent;

import org.joml.Matrix4f;

import standin.mixin.MixinHost;

/**
 * Stand-in game, NeoForge mode (the host's part): installs Mixin, loads the pack, constructs every NeoForge
 * {@code @Mod} class with the mod bus, posts load-complete, loads and bakes the client items (item-model API) and
 * the inventory models with their two model events (BakedModel API), then renders each stack through both.
 */
public final class NeoForgeGame {
    private final Path pack;
    private final IEventBus modBus = BusBuilder.builder().build();
    private ForgeGame bakery;
    private Map<ModelResourceLocation, BakedModel> models = Map.of();

    private NeoForgeGame(Path pack) {
        this.pack = pack;
    }

    public static void main(String[] args) throws Exception {
        NeoForgeGame game = start(Path.of(args[0]));
        List<String> stacks = Arrays.asList(args).subList(1, args.length);
        stacks.forEach(game.bakery::stack); // registers every property named before any stack renders
        stacks.forEach(s -> game.render(s).forEach(System.out::println));
    }

    public static NeoForgeGame start(Path pack) throws Exception {
        // Mixin and the bus log through log4j-api, which has no backend here: keep its status warning quiet
        System.setProperty("org.apache.logging.log4j.simplelog.StatusLogger.level", "OFF");
        MixinHost.install(); // before any mixin target loads
        NeoForgeGame game = new NeoForgeGame(pack);
        Pack.load(pack);
        ModList.get().add("minecraft", FMLLoader.versionInfo().mcVersion());
        ModList.get().add("neoforge", "0.0NONE");
        ClassScan.mods("META-INF/neoforge.mods.toml").forEach(ModList.get()::add);
        for (Class<?> mod : ClassScan.annotated(Mod.class)) {
            String id = mod.getAnnotation(Mod.class).value();
            if (!ModList.get().isLoaded(id)) {
                ModList.get().add(id, "0.0NONE");
            }
            try {
                mod.getConstructor(IEventBus.class).newInstance(game.modBus);
            } catch (NoSuchMethodException noBus) {
                mod.getConstructor().newInstance();
            }
        }
        game.modBus.post(new FMLLoadCompleteEvent());
        game.bake();
        Minecraft.getInstance().f_91073_ = new ClientLevel();
        return game;
    }

    /** A resource reload: the pack is read again and everything is baked again, with the model events. */
    public void reload() throws Exception {
        Pack.load(pack);
        bake();
    }

    /** One line per pipeline: "stack item: models [sprites]" and "stack baked: model [sprites]". */
    public List<String> render(String text) {
        ItemStack stack = bakery.stack(text);
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ClientLevel level = Minecraft.getInstance().f_91073_;
        List<String> lines = new ArrayList<>();
        ItemModel itemModel = Minecraft.getInstance().getModelManager().getItemModel(Identifier.of(id));
        if (itemModel == null) {
            lines.add(text + " item: (no model)");
        } else {
            ItemStackRenderState state = new ItemStackRenderState();
            itemModel.update(state, stack, new ItemModelResolver(), ItemDisplayContext.GUI, level, null, 0);
            List<String> names = new ArrayList<>();
            List<String> sprites = new ArrayList<>();
            for (ItemStackRenderState.LayerRenderState layer : state.activeLayers()) {
                names.add(layer.model);
                Set<String> own = new LinkedHashSet<>();
                layer.prepareQuadList().forEach(q -> own.add(q.materialInfo().material().sprite().toString()));
                sprites.addAll(own);
            }
            lines.add(text + " item: " + String.join(" + ", names) + " " + sprites);
        }
        BakedModel model = models.get(ModelResourceLocation.inventory(id));
        BakedModel resolved = model == null ? null : model.getOverrides().resolve(model, stack, level, null, 0);
        lines.add(text + " baked: " + (resolved == null ? "(no model)"
            : (resolved instanceof SimpleBakedModel simple ? simple.name() : resolved.getClass().getSimpleName()) + " "
            + resolved.getQuads(null, null, null).stream().map(BakedQuad::sprite).map(TextureAtlasSprite::toString).toList()));
        return lines;
    }

    private void bake() {
        bakery = ForgeGame.host();
        Minecraft mc = Minecraft.getInstance();
        // item-model API: the client items (the mixin merges overrides/item), baked against the block models
        ClientItemInfoLoader.LoadedClientInfos infos = ClientItemInfoLoader.scheduleLoad(mc.getResourceManager(), Runnable::run).join();
        ModelBaker baker = (model, state) -> bakery.model(model).orElse(null);
        ItemModel.BakingContext context = new ItemModel.BakingContext(baker, this::geometry);
        mc.getModelManager().itemModels.clear();
        infos.contents().forEach((id, item) -> mc.getModelManager().itemModels.put(id, item.model().bake(context, new Matrix4f())));
        // BakedModel API: each item's inventory model, then the models registered as additional
        Map<ModelResourceLocation, BakedModel> baked = new LinkedHashMap<>();
        for (var item : BuiltInRegistries.ITEM.m_6579_()) {
            ResourceLocation id = item.getKey().location();
            bakery.model(id.withPrefix("item/")).ifPresent(m -> baked.put(ModelResourceLocation.inventory(id), m));
        }
        ModelEvent.RegisterAdditional additional = modBus.post(new ModelEvent.RegisterAdditional());
        for (ModelResourceLocation id : additional.models()) {
            bakery.model(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath())).ifPresent(m -> baked.put(id, m));
        }
        models = modBus.post(new ModelEvent.ModifyBakingResult(baked)).getModels();
    }

    /** An item block model's layers and particle; no particle when the model names none. */
    private ItemModel.BakingContext.Geometry geometry(Identifier model) {
        BakedModel baked = bakery.model(model).orElse(null);
        if (baked == null) {
            return new ItemModel.BakingContext.Geometry(List.of(), null);
        }
        TextureAtlasSprite particle = baked.getParticleIcon();
        boolean none = particle == null || MissingTextureAtlasSprite.getLocation().equals(particle.contents().name());
        return new ItemModel.BakingContext.Geometry(baked.getQuads(null, null, null).stream()
            .map(q -> new Material.Baked(q.sprite(), false)).toList(), none ? null : new Material.Baked(particle, false));
    }
}
