/*
 * A colour-distance dissolve, built by appending transition() after the shared transition shader
 * text.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageColorDistanceTransitionFilter extends GPUImageTransitionFilter {
    /**
     * Pixels whose two colours are alike change first, the most different ones last.
     */
    public static final String COLOR_DISTANCE_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  vec4 from = getFromColor(uv);\n" +
            "  vec4 to = getToColor(uv);\n" +
            "  float difference = distance(from.rgb, to.rgb) / 1.7320508;\n" +
            "  float threshold = mix(-0.1, 1.1, progress);\n" +
            "  return mix(from, to, smoothstep(difference - 0.1, difference + 0.1, threshold));\n" +
            "}\n";

    public GPUImageColorDistanceTransitionFilter() {
        // 1.7320508 is the RGB distance from black to white, so difference stays within 0 to 1.
        // The threshold runs from -0.1 to 1.1, which makes progress 0 pure from and progress 1
        // pure to, even for the most different pixels.
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + COLOR_DISTANCE_TRANSITION_FRAGMENT_SHADER);
    }
}
