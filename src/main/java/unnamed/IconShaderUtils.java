/*
 * Runs a small per-pixel shader language read from XML. parseShaderConfig turns each valid exec
 * tag into a ShaderRule and wraps the list in a ShaderConfig, whose preallocated buffers
 * applyShader reuses on every call. applyShader splits an icon into float channel planes in layer
 * 0 and runs the rules in order against layers 1 and 2. It then packs layer 2 back into a new ARGB
 * bitmap, with each channel clamped to 0–255. An average taken from a layer is computed at most
 * once, until some rule writes to that layer.
 */
package unnamed;

import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class IconShaderUtils {

  /**
   * Tags other than exec, or with a different attribute count, are ignored and invalid rules are
   * dropped; any exception thrown while walking the XML returns null, not a partial config.
   */
  static ShaderConfig parseShaderConfig(
      XmlResourceParser parser) {
    List<ShaderRule> rules = new LinkedList<ShaderRule>();
    ShaderConfig config = null;
    try {

      int en = parser.getEventType();

      while (en != XmlResourceParser.END_DOCUMENT) {
        // an <exec> tag with three attributes (target, operator, source) is one rule
        if (en == XmlResourceParser.START_TAG
            && parser.getName().compareTo("exec") == 0
            && parser.getAttributeCount() == 3) {
          // Attributes are read by index, not by name, so their order in the tag decides their
          // meaning.
          ShaderRule rule = parseRule(parser.getAttributeValue(0),
              parser.getAttributeValue(1), parser.getAttributeValue(2));
          if (rule != null) {
            rules.add(rule);
          }
        }
        en = parser.next();
      }
    } catch (Exception e) {
      return config;
    }
    config = new ShaderConfig(rules);
    return config;
  }

  private static ShaderRule parseRule(String target, String operator,
      String source) {
    // Every missing character (for example, an empty attribute) or unknown letter throws and the
    // rule becomes null. For example, target "OR", operator "W" and source "IA" give a rule that
    // writes input alpha into the output layer's red channel.
    int targetType = 2, targetChannel = 0, sourceLayer = 0, sourceType = 2, sourceChannel = 0, operatorType = 0;
    float constant = 0;
    try {

      // The operator is decoded first; a bad or empty operator makes the rule invalid, and it is
      // dropped like any other invalid rule.
      switch (operator.charAt(0)) {
        // write
        case 'W':
          operatorType = 1;
          break;
        // multiply
        case 'M':
          operatorType = 2;
          break;
        // divide
        case 'D':
          operatorType = 3;
          break;
        // add
        case 'A':
          operatorType = 4;
          break;
        // subtract
        case 'S':
          operatorType = 5;
          break;
        default:
          throw new Exception();
      }

      switch (target.charAt(0)) {

        // 'B' selects layer 1 and 'O' selects layer 2, so layer 0, which holds the input pixels,
        // can never be a target.
        case 'B':
          targetType = 1;
          break;
        case 'O':
          targetType = 2;
          break;
        default:
          throw new Exception();
      }

      // channels: 0 alpha, 1 red, 2 green, 3 blue
      switch (target.charAt(1)) {

        case 'R':
          targetChannel = 1;
          break;
        case 'G':
          targetChannel = 2;
          break;
        case 'A':
          targetChannel = 0;
          break;
        case 'B':
          targetChannel = 3;
          break;
        default:
          throw new Exception();
      }

      // source types: 0 average brightness, 1 per-pixel intensity, 2 channel, 3 constant
      boolean isNum;
      switch (source.charAt(0)) {

        case 'I':
          sourceLayer = 0;
          sourceType = 2;
          isNum = false;
          break;
        case 'B':
          sourceLayer = 1;
          sourceType = 2;
          isNum = false;
          break;
        case 'O':
          sourceLayer = 2;
          sourceType = 2;
          isNum = false;
          break;
        default:
          // Any source that is not a layer letter must parse as a float: "0.5" becomes constant
          // 0.5, and unparsable text throws NumberFormatException, which drops the rule.
          constant = Float.parseFloat(source);
          sourceLayer = 0;
          sourceType = 3;
          isNum = true;
          break;
      }
      if (!isNum) {

        switch (source.charAt(1)) {

          // 'H' and 'I' change the source type and leave the channel at 0; the channel letters
          // keep type 2.
          case 'H':
            sourceType = 0;
            break;
          case 'I':
            sourceType = 1;
            break;
          case 'R':
            sourceChannel = 1;
            break;
          case 'G':
            sourceChannel = 2;
            break;
          case 'A':
            sourceChannel = 0;
            break;
          case 'B':
            sourceChannel = 3;
            break;
          default:
            throw new Exception();
        }
      }
    } catch (Exception e) {
      // an invalid rule is skipped
      return null;
    }
    return new ShaderRule(operatorType, targetType, targetChannel,
        sourceLayer, sourceType, sourceChannel, constant);
  }

  static Bitmap applyShader(Bitmap input, ShaderConfig shaderConfig) {
    final List<ShaderRule> rules = shaderConfig.rules;
    int width = input.getWidth(), height = input.getHeight();
    int count = width * height;
    // The buffers hold PIXEL_MAX entries, so larger icons are returned unshaded. For example, 96 ×
    // 96 = 9216 exceeds 6400.
    if (count > ShaderConfig.PIXEL_MAX) {
      Log.w("ADWIconShader", "max length exceeded");
      return input;
    }

    // These arrays belong to the config and are overwritten by every call, so one config serves
    // one shading call at a time.
    final int[] pixels = shaderConfig.pixels;
    final float[][] layer0 = shaderConfig.layer0;
    final float[][] layer1 = shaderConfig.layer1;
    final float[][] layer2 = shaderConfig.layer2;
    final float[] scratch0 = shaderConfig.scratch0;
    final float[] scratch1 = shaderConfig.scratch1;
    final float[] scratch2 = shaderConfig.scratch2;

    input.getPixels(pixels, 0, width, 0, 0, width, height);
    // split the input pixels into channel planes: 0 alpha, 1 red, 2 green, 3 blue
    for (int i = 0; i < count; i++) {
      // The masks strip sign extension. For example, 0x80FF4020 gives alpha 128, red 255, green 64
      // and blue 32.
      layer0[3][i] = pixels[i] & 0xFF;
      layer0[2][i] = (pixels[i] >> 8) & 0xFF;
      layer0[1][i] = (pixels[i] >> 16) & 0xFF;
      layer0[0][i] = (pixels[i] >> 24) & 0xFF;
    }

    float[] target = null;
    float[] source = null;
    float sourceConstant = 0f;
    // cached intensity planes per source layer
    boolean s0, s1, s2;
    // Layer 0 is never a target, so its cached values stay valid for the whole call.
    s0 = s1 = s2 = false;
    // cached average brightness per source layer
    boolean cs0, cs1, cs2;
    cs0 = cs1 = cs2 = false;
    float cav0, cav1, cav2;
    cav0 = cav1 = cav2 = 0f;

    // Rules run in list order, so each rule sees the writes of earlier rules; target and source
    // keep their last values between rules.
    for (ShaderRule rule : rules) {
      if (rule.operation == 0) {
        continue;
      }
      if (rule.sourceType == 0) {
        switch (rule.sourceLayer) {
          case 0:
            if (!cs0) {
              // The brightness is computed on the first rule that needs it and reused until the
              // layer changes.
              cav0 = weightedAverage(layer0, count);
              cs0 = true;
            }
            sourceConstant = cav0;
            break;
          case 1:
            if (!cs1) {
              cav1 = weightedAverage(layer1, count);
              cs1 = true;
            }
            sourceConstant = cav1;
            break;
          case 2:
            if (!cs2) {
              cav2 = weightedAverage(layer2, count);
              cs2 = true;
            }
            sourceConstant = cav2;
            break;
          default:
            break;
        }
      }
      if (rule.sourceType == 1) {
        switch (rule.sourceLayer) {
          case 0:
            if (!s0) {
              average(scratch0, layer0, count);
              s0 = true;
            }
            source = scratch0;
            break;
          case 1:
            if (!s1) {
              average(scratch1, layer1, count);
              s1 = true;
            }
            source = scratch1;
            break;
          case 2:
            if (!s2) {
              average(scratch2, layer2, count);
              s2 = true;
            }
            source = scratch2;
            break;
          default:
            break;
        }
      }
      if (rule.sourceType == 2) {
        switch (rule.sourceLayer) {
          case 0:
            source = layer0[rule.sourceChannel];
            break;
          case 1:
            source = layer1[rule.sourceChannel];
            break;
          case 2:
            source = layer2[rule.sourceChannel];
            break;
          default:
            break;
        }
      }
      if (rule.sourceType == 3) {
        sourceConstant = rule.constant;
      }
      if (rule.targetLayer == 1) {
        target = layer1[rule.targetChannel];
      }
      if (rule.targetLayer == 2) {
        target = layer2[rule.targetChannel];
      }
      switch (rule.operation) {
        case 1:
          if (rule.sourceType == 0 || rule.sourceType == 3) {
            // Arrays.fill covers the whole PIXEL_MAX buffer; only the first count entries are read
            // back.
            Arrays.fill(target, sourceConstant);
          }
          if (rule.sourceType == 1 || rule.sourceType == 2) {
            System.arraycopy(source, 0, target, 0, count);
          }
          break;
        case 2:
          if (rule.sourceType == 0 || rule.sourceType == 3) {
            for (int i = 0; i < count; i++) {
              target[i] = target[i] * sourceConstant;
            }
          }
          if (rule.sourceType == 1 || rule.sourceType == 2) {
            for (int i = 0; i < count; i++) {
              target[i] = target[i] * source[i];
            }
          }
          break;
        case 3:
          if (rule.sourceType == 0 || rule.sourceType == 3) {
            // Division by a constant becomes multiplication by its reciprocal, so a constant of 4
            // multiplies every entry by 0.25.
            sourceConstant = 1f / sourceConstant;
            for (int i = 0; i < count; i++) {
              target[i] = target[i] * sourceConstant;
            }
          }
          if (rule.sourceType == 1 || rule.sourceType == 2) {
            for (int i = 0; i < count; i++) {
              target[i] = target[i] / source[i];
            }
          }
          break;
        case 4:
          if (rule.sourceType == 0 || rule.sourceType == 3) {
            for (int i = 0; i < count; i++) {
              target[i] = target[i] + sourceConstant;
            }
          }
          if (rule.sourceType == 1 || rule.sourceType == 2) {
            for (int i = 0; i < count; i++) {
              target[i] = target[i] + source[i];
            }
          }
          break;
        case 5:
          if (rule.sourceType == 0 || rule.sourceType == 3) {
            for (int i = 0; i < count; i++) {
              target[i] = target[i] - sourceConstant;
            }
          }
          if (rule.sourceType == 1 || rule.sourceType == 2) {
            for (int i = 0; i < count; i++) {
              target[i] = target[i] - source[i];
            }
          }
          break;
        default:
          break;
      }
      // a changed layer invalidates its cached values
      switch (rule.targetLayer) {
        case 1:
          cs1 = false;
          s1 = false;
          break;
        case 2:
          cs2 = false;
          s2 = false;
          break;
        default:
          break;
      }
    }

    // pack the output layer back into ARGB pixels
    for (int i = 0; i < count; i++) {
      // Casting truncates toward zero before clamping. For example, 300.7 becomes 300 and then
      // 255, and -0.5 becomes 0.
      int alpha = (int) layer2[0][i];
      int red = (int) layer2[1][i];
      int green = (int) layer2[2][i];
      int blue = (int) layer2[3][i];

      if (alpha > 255) {
        alpha = 255;
      } else if (alpha < 0) {
        alpha = 0;
      }
      if (red > 255) {
        red = 255;
      } else if (red < 0) {
        red = 0;
      }
      if (green > 255) {
        green = 255;
      } else if (green < 0) {
        green = 0;
      }
      if (blue > 255) {
        blue = 255;
      } else if (blue < 0) {
        blue = 0;
      }
      // The shifts place the channels as alpha<<24 | red<<16 | green<<8 | blue, so 128, 255, 64,
      // 32 packs back to 0x80FF4020.
      pixels[i] = alpha << 8;
      pixels[i] = (pixels[i] | red) << 8;
      pixels[i] = (pixels[i] | green) << 8;
      pixels[i] = (pixels[i] | blue);
    }
    // A new bitmap is returned; the input bitmap's pixels are left as they were, and the result is
    // marked at the default density.
    input = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    input.setDensity(DisplayMetrics.DENSITY_DEFAULT);
    return input;
  }

  /**
   * Gives the mean of (R+G+B)/3 weighted by alpha, so transparent pixels count for nothing. For
   * one opaque white pixel and one fully transparent pixel, this is 255·255/255 = 255.
   */
  private static float weightedAverage(float[][] data, int count) {
    double brightness = 0.0, total = 0.0;
    for (int i = 0; i < count; i++) {
      brightness += (data[0][i]
          * (data[1][i]
              + data[2][i] + data[3][i]) / 3.0f);
      total += data[0][i];
    }
    return (float) (brightness / total);
  }

   /**
    * Gives the per-pixel mean of red, green and blue, ignoring alpha. For example, 30, 60, 90
    * gives 60.
    */
   private static void average(float[] target, float[][] data, int count) {

    for (int i = 0; i < count; i++) {
      target[i] = (data[1][i]
          + data[2][i] + data[3][i]) / 3.0f;
    }
  }
}
