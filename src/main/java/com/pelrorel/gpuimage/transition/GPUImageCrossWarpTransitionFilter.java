package com.pelrorel.gpuimage.transition;

public class GPUImageCrossWarpTransitionFilter extends GPUImageTransitionFilter {
    /**
     * The from image shrinks into the centre while the to image grows out of it, sweeping left to right.
     */
    public static final String CROSS_WARP_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  float x = smoothstep(0.0, 1.0, progress * 2.0 + uv.x - 1.0);\n" +
            "  vec2 shrunk = (uv - 0.5) * (1.0 - x) + 0.5;\n" +
            "  vec2 grown = (uv - 0.5) * x + 0.5;\n" +
            "  return mix(getFromColor(shrunk), getToColor(grown), x);\n" +
            "}\n";

    public GPUImageCrossWarpTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + CROSS_WARP_TRANSITION_FRAGMENT_SHADER);
    }
}
