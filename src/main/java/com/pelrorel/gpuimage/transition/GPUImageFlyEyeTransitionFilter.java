package com.pelrorel.gpuimage.transition;

public class GPUImageFlyEyeTransitionFilter extends GPUImageTransitionFilter {
    /**
     * Both images are seen through a grid of small lenses that bend the from image more and more
     * and the to image less and less.
     */
    public static final String FLY_EYE_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  vec2 cell = fract(uv * 14.0) - 0.5;\n" +
            "  vec2 bend = cell * 0.12;\n" +
            "  vec4 from = getFromColor(uv - bend * progress);\n" +
            "  vec4 to = getToColor(uv + bend * (1.0 - progress));\n" +
            "  return mix(from, to, progress);\n" +
            "}\n";

    public GPUImageFlyEyeTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + FLY_EYE_TRANSITION_FRAGMENT_SHADER);
    }
}
