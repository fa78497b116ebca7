// Stand-in: the quads of a baked model.
package net.minecraft.client.resources.model.geometry;

import java.util.ArrayList;
import java.util.List;

public final class QuadCollection {
    /**
     * One flat list, without Minecraft's culled faces per direction.
     */
    private final List<BakedQuad> all;

    private QuadCollection(List<BakedQuad> all) {
        this.all = all;
    }

    public List<BakedQuad> getAll() {
        return all;
    }

    public static final class Builder {
        private final List<BakedQuad> quads = new ArrayList<>();

        public Builder addUnculledFace(BakedQuad quad) {
            quads.add(quad);
            return this;
        }

        public QuadCollection build() {
            return new QuadCollection(List.copyOf(quads));
        }
    }
}
