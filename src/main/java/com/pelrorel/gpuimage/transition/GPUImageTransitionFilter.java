/*
 * Base class for two-input transitions: its fixed shader prefix samples the first input as the
 * from image and the second as the to image. It passes each fragment to a transition() function
 * that every subclass appends. A progress uniform drives the blend, and its last value is kept so
 * it is sent again after initialization.
 */
package com.pelrorel.gpuimage.transition;

import android.opengl.GLES20;

import com.pelrorel.gpuimage.filter.GPUImageTwoInputFilter;

public class GPUImageTransitionFilter extends GPUImageTwoInputFilter {
    /**
     * This prefix only declares transition(), so a body must be appended; both images are sampled
     * at textureCoordinate.
     */
    public static final String TRANSITION_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float progress;\n" +
            "\n" +
            "vec4 getFromColor(vec2 uv) {\n" +
            "   return texture2D(inputImageTexture, uv);\n" +
            "}\n" +
            "vec4 getToColor(vec2 uv) {\n" +
            "   return texture2D(inputImageTexture2, uv);\n" +
            "}\n" +
            "vec4 transition(vec2 uv);\n" +
            "void main() {\n" +
            "   gl_FragColor = transition(textureCoordinate);\n" +
            "}\n";

    private float _duration = 1f;
    private float _progress = 0.0f;
    private int _progressUniform;

    public GPUImageTransitionFilter(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        _progressUniform = GLES20.glGetUniformLocation(getProgram(), "progress");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setProgress(_progress);
    }

    /**
     * Only stored and returned; nothing in this class reads it for rendering.
     */
    public void setDuration(float duration) {
        _duration = duration;
    }

    public float getDuration() {
        return _duration;
    }

    public void setProgress(float progress) {
        _progress = progress;
        setFloat(_progressUniform, progress);
    }
}
