/*
 * Cross-fades the from image into the to image by progress while shifting each sample vertically
 * by 0.03·t·cos(10(t+x)), where t is progress for the from image and 1 − progress for the to
 * image, so at either end the visible image is unshifted.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageDreamyTransitionFilter extends GPUImageTransitionFilter {
    public static final String DREAMY_TRANSITION_FRAGMENT_SHADER = "" +
            "vec2 offset(float progress, float x, float theta) {\n" +
            "  float phase = progress*progress + progress + theta;\n" +
            "  float shifty = 0.03*progress*cos(10.0*(progress+x));\n" +
            "  return vec2(0, shifty);\n" +
            "}\n" +
            "vec4 transition(vec2 p) {\n" +
            "  return mix(getFromColor(p + offset(progress, p.x, 0.0)), getToColor(p + offset(1.0-progress, p.x, 3.14)), progress);\n" +
            "}";

    public GPUImageDreamyTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + DREAMY_TRANSITION_FRAGMENT_SHADER);
    }
}
