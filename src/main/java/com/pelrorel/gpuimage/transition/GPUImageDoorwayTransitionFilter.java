/*
 * A doorway opening, built by appending transition() after the shared transition shader text. Each
 * half of the from image slides outward by half the progress; the gap between the halves shows the
 * to image, which is scaled up and darkened at first.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageDoorwayTransitionFilter extends GPUImageTransitionFilter {
    /**
     * The from image opens like two doors from the middle; the to image comes forward behind them.
     */
    public static final String DOORWAY_TRANSITION_FRAGMENT_SHADER = "" +
            "const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "\n" +
            "bool inBounds(vec2 p) {\n" +
            "  return all(greaterThanEqual(p, vec2(0.0))) && all(lessThanEqual(p, vec2(1.0)));\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "  float open = 0.5 * progress;\n" +
            "  if (uv.x <= 0.5 - open) {\n" +
            "    return getFromColor(vec2(uv.x + open, uv.y));\n" +
            "  }\n" +
            "  if (uv.x > 0.5 + open) {\n" +
            "    return getFromColor(vec2(uv.x - open, uv.y));\n" +
            "  }\n" +
            "  vec2 p = (uv - 0.5) / mix(0.6, 1.0, progress) + 0.5;\n" +
            "  return inBounds(p) ? getToColor(p) * mix(0.5, 1.0, progress) : black;\n" +
            "}\n";

    public GPUImageDoorwayTransitionFilter() {
        // At progress 0.5 the gap is x 0.25 to 0.75. There the to image is divided by 0.8 around
        // the centre, so uv.x 0.75 samples 0.8125, at 0.75 brightness. At progress 0 there is no
        // gap, and both halves show the from image unshifted.
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + DOORWAY_TRANSITION_FRAGMENT_SHADER);
    }
}
