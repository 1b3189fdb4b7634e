/*
 * Holds the parsed rules and working buffers sized for PIXEL_MAX pixels, so applyShader allocates
 * nothing per call. Layers 0 and 2 are always allocated. Layer 1 and the scratch planes are
 * allocated only when ShaderLayerUsage says a rule uses them.
 */
package unnamed;

import java.util.List;

class ShaderConfig {

   /**
    * 80 × 80 = 6400 pixels per channel plane.
    */
   static final int PIXEL_MAX = 80 * 80;

  final List<ShaderRule> rules;
  final int pixels[];
  final float layer0[][];
  final float layer1[][];
  final float layer2[][];
  final float scratch0[];
  final float scratch1[];
  final float scratch2[];

  final ShaderLayerUsage usage;

  ShaderConfig(List<ShaderRule> rules) {
    this.rules = rules;
    usage = new ShaderLayerUsage(rules);
    pixels = new int[PIXEL_MAX];
    layer0 = new float[4][PIXEL_MAX];
    layer2 = new float[4][PIXEL_MAX];
    layer1 = usage.needsLayer1 ? new float[4][PIXEL_MAX] : null;
    scratch0 = usage.needsScratch0 ? new float[PIXEL_MAX] : null;
    scratch1 = usage.needsScratch1 ? new float[PIXEL_MAX] : null;
    scratch2 = usage.needsScratch2 ? new float[PIXEL_MAX] : null;
  }

}
