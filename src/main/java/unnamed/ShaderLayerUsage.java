/*
 * Scans the rule list once to decide which optional buffers a ShaderConfig must allocate. Layer 1
 * is needed when any active rule reads from it or writes to it. A layer's scratch plane is needed
 * only when some rule takes that layer's per-pixel intensity.
 */
package unnamed;

import java.util.List;

class ShaderLayerUsage {

  final boolean needsLayer1;

  final boolean needsScratch0;

  final boolean needsScratch1;

  final boolean needsScratch2;

  ShaderLayerUsage(List<ShaderRule> rules) {
    boolean tmpNeedsLayer1 = false;

    boolean tmpNeedsScratch0 = false;

    boolean tmpNeedsScratch1 = false;

    boolean tmpNeedsScratch2 = false;

    for (ShaderRule rule : rules) {
      if (rule.operation == 0) {
        // applyShader also skips rules with operation 0, so they need no buffers.
        continue;
      }

      if (rule.sourceLayer == 1 || rule.targetLayer == 1) {
        tmpNeedsLayer1 = true;
      }
      // intensity sources need a scratch plane for their layer
      if (rule.sourceType == 1) {
        switch (rule.sourceLayer) {
          case 0:
            tmpNeedsScratch0 = true;
            break;

          case 1:
            tmpNeedsScratch1 = true;
            break;

          case 2:
            tmpNeedsScratch2 = true;
            break;

          default:
            break;
        }
      }
    }

    needsLayer1 = tmpNeedsLayer1;
    needsScratch0 = tmpNeedsScratch0;
    needsScratch1 = tmpNeedsScratch1;
    needsScratch2 = tmpNeedsScratch2;
  }

}
