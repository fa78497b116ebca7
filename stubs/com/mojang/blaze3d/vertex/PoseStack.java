// Stand-in for Minecraft's PoseStack; plain.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
