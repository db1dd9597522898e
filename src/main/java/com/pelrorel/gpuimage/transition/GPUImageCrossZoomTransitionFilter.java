/*
 * A zoom-blurred cross-fade, built by appending transition() after the shared transition shader
 * text.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageCrossZoomTransitionFilter extends GPUImageTransitionFilter {
    /**
     * A radial zoom blur that peaks halfway while the two images cross-fade.
     */
    public static final String CROSS_ZOOM_TRANSITION_FRAGMENT_SHADER = "" +
            "vec4 transition(vec2 uv) {\n" +
            "  float strength = sin(progress * 3.14159265) * 0.3;\n" +
            "  float fade = smoothstep(0.25, 0.75, progress);\n" +
            "  vec2 center = vec2(0.5);\n" +
            "  vec4 color = vec4(0.0);\n" +
            "  float total = 0.0;\n" +
            "  for (int i = 0; i <= 12; i++) {\n" +
            "    float t = float(i) / 12.0;\n" +
            "    float weight = 1.0 - 0.5 * t;\n" +
            "    vec2 p = center + (uv - center) * (1.0 - strength * t);\n" +
            "    color += mix(getFromColor(p), getToColor(p), fade) * weight;\n" +
            "    total += weight;\n" +
            "  }\n" +
            "  return color / total;\n" +
            "}\n";

    public GPUImageCrossZoomTransitionFilter() {
        // Each pixel averages 13 samples taken towards the centre, weighted from 1 down to 0.5 (a
        // total of 9.75). Strength is 0 at progress 0 and nearly 0 at 1, so both ends are sharp.
        // The colours switch from the from image to the to image between progress 0.25 and 0.75.
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + CROSS_ZOOM_TRANSITION_FRAGMENT_SHADER);
    }
}
