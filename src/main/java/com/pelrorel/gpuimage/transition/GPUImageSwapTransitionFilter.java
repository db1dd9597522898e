/*
 * Swaps two images as if they were cards moving in depth: the from image shrinks toward its left
 * edge and the to image grows in from its right edge, with perspective and a faint reflection
 * beneath them. The shader reads three extra uniforms. The Java side keeps each one in a field so
 * onInitialized can send it once onInit has looked up its location.
 */
package com.pelrorel.gpuimage.transition;

import android.opengl.GLES20;

public class GPUImageSwapTransitionFilter extends GPUImageTransitionFilter {
    /**
     * Each coordinate is scaled about an anchor by mix(1, depth, t), where t is progress or its
     * complement; the anchor is the middle of the left edge for the from image and of the right
     * edge for the to image. At progress 0 the from image maps straight to p, and at progress 1
     * the to image does; at 0.5 with depth 3 both scale by 2. Before the midpoint the from image
     * wins where both are in bounds, and afterwards the to image wins. Where neither is in bounds,
     * bgColor adds reflections flipped by project and faded by reflection times the projected y.
     */
    public static final String SWAP_TRANSITION_FRAGMENT_SHADER = "" +
            "uniform float reflection; // = 0.4\n" +
            "uniform float perspective; // = 0.2\n" +
            "uniform float depth; // = 3.0\n" +
            " \n" +
            "const vec4 black = vec4(0.0, 0.0, 0.0, 1.0);\n" +
            "const vec2 boundMin = vec2(0.0, 0.0);\n" +
            "const vec2 boundMax = vec2(1.0, 1.0);\n" +
            " \n" +
            "bool inBounds (vec2 p) {\n" +
            "  return all(lessThan(boundMin, p)) && all(lessThan(p, boundMax));\n" +
            "}\n" +
            " \n" +
            "vec2 project (vec2 p) {\n" +
            "  return p * vec2(1.0, -1.2) + vec2(0.0, 2.01);\n" +
            "}\n" +
            " \n" +
            "vec4 bgColor (vec2 p, vec2 pfr, vec2 pto) {\n" +
            "  vec4 c = black;\n" +
            "  pfr = project(pfr);\n" +
            "  if (inBounds(pfr)) {\n" +
            "    c += mix(black, getFromColor(pfr), reflection * mix(0.0, 1.0, pfr.y));\n" +
            "  }\n" +
            "  pto = project(pto);\n" +
            "  if (inBounds(pto)) {\n" +
            "    c += mix(black, getToColor(pto), reflection * mix(0.0, 1.0, pto.y));\n" +
            "  }\n" +
            "  return c;\n" +
            "}\n" +
            " \n" +
            "vec4 transition(vec2 p) {\n" +
            "  vec2 pfr, pto = vec2(-1.);\n" +
            " \n" +
            "  float size = mix(1.0, depth, progress);\n" +
            "  float persp = perspective * progress;\n" +
            "  pfr = (p + vec2(-0.0, -0.5)) * vec2(size/(1.0-perspective*progress), size/(1.0-size*persp*p.x)) + vec2(0.0, 0.5);\n" +
            " \n" +
            "  size = mix(1.0, depth, 1.-progress);\n" +
            "  persp = perspective * (1.-progress);\n" +
            "  pto = (p + vec2(-1.0, -0.5)) * vec2(size/(1.0-perspective*(1.0-progress)), size/(1.0-size*persp*(0.5-p.x))) + vec2(1.0, 0.5);\n" +
            "\n" +
            "  if (progress < 0.5) {\n" +
            "    if (inBounds(pfr)) {\n" +
            "      return getFromColor(pfr);\n" +
            "    }\n" +
            "    if (inBounds(pto)) {\n" +
            "      return getToColor(pto);\n" +
            "    }  \n" +
            "  }\n" +
            "  if (inBounds(pto)) {\n" +
            "    return getToColor(pto);\n" +
            "  }\n" +
            "  if (inBounds(pfr)) {\n" +
            "    return getFromColor(pfr);\n" +
            "  }\n" +
            "  return bgColor(p, pfr, pto);\n" +
            "}\n";

    /**
     * Java copies of the shader defaults; the setters update them, so the last value set is the
     * one onInitialized re-sends.
     */
    private float _reflection = 0.4f;
    private float _perspective = 0.2f;
    private float _depth = 3.0f;

    /**
     * Uniform locations, valid only after onInit has run against the linked program.
     */
    private int _reflectionUniform;
    private int _perspectiveUniform;
    private int _depthUniform;

    public GPUImageSwapTransitionFilter() {
        super(GPUImageTransitionFilter.TRANSITION_FRAGMENT_SHADER + SWAP_TRANSITION_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        _reflectionUniform = GLES20.glGetUniformLocation(getProgram(), "reflection");
        _perspectiveUniform = GLES20.glGetUniformLocation(getProgram(), "perspective");
        _depthUniform = GLES20.glGetUniformLocation(getProgram(), "depth");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setReflection(_reflection);
        setPerspective(_perspective);
        setDepth(_depth);
    }

    public void setReflection(float reflection) {
        _reflection = reflection;
        setFloat(_reflectionUniform, reflection);
    }

    public void setPerspective(float perspective) {
        _perspective = perspective;
        setFloat(_perspectiveUniform, perspective);
    }

    public void setDepth(float depth) {
        _depth = depth;
        setFloat(_depthUniform, depth);
    }
}
