package unnamed;

/**
 * One parsed step of an ADW icon shader: target layer and channel, the operation and its source
 * (a layer channel or a constant).
 */
class ShaderRule {
    final int operation;
    final int targetLayer;
    final int targetChannel;
    final int sourceLayer;
    final int sourceType;
    final int sourceChannel;
    final float constant;

    ShaderRule(int operation, int targetLayer, int targetChannel, int sourceLayer, int sourceType,
            int sourceChannel, float constant) {
        this.operation = operation;
        this.targetLayer = targetLayer;
        this.targetChannel = targetChannel;
        this.sourceLayer = sourceLayer;
        this.sourceType = sourceType;
        this.sourceChannel = sourceChannel;
        this.constant = constant;
    }
}
