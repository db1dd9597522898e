package com.pelrorel.gpuimage.transition;

public class GPUImageTopBottomTransitionFilter extends GPUImageTransitionFilter {
    /**
     * The to image wipes in from the top edge behind a soft border.
     */
    public static final String TOP_BOTTOM_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  float edge = mix(-0.1, 1.1, progress);\n" +
            "  return mix(getToColor(uv), getFromColor(uv), smoothstep(edge - 0.1, edge + 0.1, uv.y));\n" +
            "}\n";

    public GPUImageTopBottomTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + TOP_BOTTOM_TRANSITION_FRAGMENT_SHADER);
    }
}
