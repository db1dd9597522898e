package com.pelrorel.gpuimage.transition;

public class GPUImageInvertedPageCurlTransitionFilter extends GPUImageTransitionFilter {
    /**
     * The from page folds back over itself from the far corner; its pale, mirrored back covers it
     * and the to image shows beneath the fold, shaded near it.
     */
    public static final String INVERTED_PAGE_CURL_TRANSITION_FRAGMENT_SHADER = "" +
            "bool inBounds(vec2 p) {\n" +
            "  return all(greaterThanEqual(p, vec2(0.0))) && all(lessThanEqual(p, vec2(1.0)));\n" +
            "}\n" +
            "\n" +
            "vec4 transition(vec2 uv) {\n" +
            "  float fold = mix(1.0, -0.1, progress);\n" +
            "  float d = (uv.x + uv.y) * 0.5;\n" +
            "  if (d > fold) {\n" +
            "    return getToColor(uv) * mix(0.6, 1.0, smoothstep(0.0, 0.1, d - fold));\n" +
            "  }\n" +
            "  vec2 back = uv + vec2(2.0 * (fold - d));\n" +
            "  if (inBounds(back)) {\n" +
            "    return mix(getFromColor(back), vec4(1.0), 0.6);\n" +
            "  }\n" +
            "  return getFromColor(uv);\n" +
            "}\n";

    public GPUImageInvertedPageCurlTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + INVERTED_PAGE_CURL_TRANSITION_FRAGMENT_SHADER);
    }
}
