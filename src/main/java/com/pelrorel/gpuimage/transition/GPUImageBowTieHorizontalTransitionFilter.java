/*
 * A horizontal bow-tie wipe whose transition() is appended after the shared transition shader
 * text, which must therefore declare progress, getFromColor and getToColor.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageBowTieHorizontalTransitionFilter extends GPUImageTransitionFilter {
    /**
     * Two triangles meeting at the centre open towards the left and right edges.
     */
    public static final String BOW_TIE_HORIZONTAL_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  float dx = abs(uv.x - 0.5);\n" +
            "  float dy = abs(uv.y - 0.5);\n" +
            "  return dy < progress * (2.0 * dx + progress) ? getToColor(uv) : getFromColor(uv);\n" +
            "}\n";

    public GPUImageBowTieHorizontalTransitionFilter() {
        // At progress 0 no pixel passes dy < 0. At 0.25 the to image covers dy below 0.0625 at the
        // centre and below 0.3125 at the side edges. At 1 every pixel passes.
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + BOW_TIE_HORIZONTAL_TRANSITION_FRAGMENT_SHADER);
    }
}
