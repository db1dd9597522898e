package com.pelrorel.gpuimage.transition;

public class GPUImageCircleOpenTransitionFilter extends GPUImageTransitionFilter {
    /**
     * A circle with a soft rim grows from the centre and shows the to image inside it.
     */
    public static final String CIRCLE_OPEN_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  float radius = mix(-0.05, 0.76, progress);\n" +
            "  float outside = smoothstep(radius - 0.05, radius + 0.05, distance(uv, vec2(0.5)));\n" +
            "  return mix(getToColor(uv), getFromColor(uv), outside);\n" +
            "}\n";

    public GPUImageCircleOpenTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + CIRCLE_OPEN_TRANSITION_FRAGMENT_SHADER);
    }
}
