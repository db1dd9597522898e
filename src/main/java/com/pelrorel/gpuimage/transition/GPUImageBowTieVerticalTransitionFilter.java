/*
 * A vertical bow-tie wipe whose transition() is appended after the shared transition shader text,
 * which must declare progress, getFromColor and getToColor.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageBowTieVerticalTransitionFilter extends GPUImageTransitionFilter {
    /**
     * Two triangles meeting at the centre open towards the top and bottom edges.
     */
    public static final String BOW_TIE_VERTICAL_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  float dx = abs(uv.x - 0.5);\n" +
            "  float dy = abs(uv.y - 0.5);\n" +
            "  return dx < progress * (2.0 * dy + progress) ? getToColor(uv) : getFromColor(uv);\n" +
            "}\n";

    public GPUImageBowTieVerticalTransitionFilter() {
        // At progress 0.25 the to image covers dx below 0.0625 across the middle row and below
        // 0.3125 at the top and bottom. At progress 0 no pixel qualifies, and at 1 every pixel
        // does.
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + BOW_TIE_VERTICAL_TRANSITION_FRAGMENT_SHADER);
    }
}
