/*
 * Shows the to image inside a heart and the from image everywhere else, with the heart growing as
 * progress rises.
 */
package com.pelrorel.gpuimage.transition;

public class GPUImageHeartTransitionFilter extends GPUImageTransitionFilter {
    /**
     * inHeart returns 1 where the scaled point o meets (o.x²+o.y²−0.3)³ ≤ o.x²·o.y³ and 0
     * elsewhere. y is flipped first and the centre is (0.5, 0.4), and size is progress, so at
     * progress 0 the early return shows only the from image.
     */
    public static final String HEART_TRANSITION_FRAGMENT_SHADER = "" +
            "float inHeart (vec2 p, vec2 center, float size) {\n" +
            "  if (size==0.0) return 0.0;\n" +
            "  vec2 o = (p-center)/(1.6*size);\n" +
            "  float a = o.x*o.x+o.y*o.y-0.3;\n" +
            "  return step(a*a*a, o.x*o.x*o.y*o.y*o.y);\n" +
            "}\n" +
            "vec4 transition (vec2 uv) {\n" +
            "  return mix(\n" +
            "    getFromColor(uv),\n" +
            "    getToColor(uv),\n" +
            "    inHeart(vec2(uv.x,1.0 - uv.y), vec2(0.5, 0.4), progress)\n" +
            "  );\n" +
            "}";

    public GPUImageHeartTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + HEART_TRANSITION_FRAGMENT_SHADER);
    }
}
