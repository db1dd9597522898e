package com.pelrorel.gpuimage.transition;

public class GPUImageLeftRightTransitionFilter extends GPUImageTransitionFilter {
    /**
     * The to image wipes in from the left edge behind a soft border.
     */
    public static final String LEFT_RIGHT_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  float edge = mix(-0.1, 1.1, progress);\n" +
            "  return mix(getToColor(uv), getFromColor(uv), smoothstep(edge - 0.1, edge + 0.1, uv.x));\n" +
            "}\n";

    public GPUImageLeftRightTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + LEFT_RIGHT_TRANSITION_FRAGMENT_SHADER);
    }
}
