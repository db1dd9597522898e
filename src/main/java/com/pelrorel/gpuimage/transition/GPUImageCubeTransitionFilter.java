/*
 * A cube turn: the screen splits at 1 - progress, with the from face squeezed into the left part
 * and the to face stretched over the right. Each face is shrunk vertically towards its far edge,
 * and the area that falls outside the face is black.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageCubeTransitionFilter extends GPUImageTransitionFilter {
    /**
     * The images are two faces of a cube turning to the left; the far edge of each face is smaller.
     */
    public static final String CUBE_TRANSITION_FRAGMENT_SHADER = "" +
            "const float perspective = 0.3;\n" +
            "const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "\n" +
            "bool inBounds(vec2 p) {\n" +
            "  return all(greaterThanEqual(p, vec2(0.0))) && all(lessThanEqual(p, vec2(1.0)));\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "  float edge = 1.0 - progress;\n" +
            "  if (uv.x < edge) {\n" +
            "    float x = uv.x / edge;\n" +
            "    float scale = 1.0 - perspective * progress * (1.0 - x);\n" +
            "    vec2 p = vec2(x, (uv.y - 0.5) / scale + 0.5);\n" +
            "    return inBounds(p) ? getFromColor(p) : black;\n" +
            "  }\n" +
            "  float x = (uv.x - edge) / progress;\n" +
            "  float scale = 1.0 - perspective * (1.0 - progress) * x;\n" +
            "  vec2 p = vec2(x, (uv.y - 0.5) / scale + 0.5);\n" +
            "  return inBounds(p) ? getToColor(p) : black;\n" +
            "}\n";

    public GPUImageCubeTransitionFilter() {
        // At progress 0.5 the edge is at 0.5. Pixel uv.x 0.25 samples from x 0.5 with scale 1 -
        // 0.3 * 0.5 * 0.5 = 0.925, so uv.y 0 maps to about -0.04 and is drawn black.
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + CUBE_TRANSITION_FRAGMENT_SHADER);
    }
}
