package com.pelrorel.gpuimage.filter;

import android.opengl.GLES20;

import com.pelrorel.gpuimage.GPUImage;

/**
 * A two-input filter whose second input is another GPUImage's photo, bound each time it draws.
 */
public class GPUImageTwoInputFilter extends jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter {
    private GPUImage _gpuImage;

    public GPUImageTwoInputFilter(String fragmentShader) {
        super(fragmentShader);
    }

    public void setGPUImage(GPUImage gpuImage) {
        _gpuImage = gpuImage;
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (_gpuImage != null) {
            // Unit 3 is the second input's unit; loading the texture here leaves unit 0 alone.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _gpuImage.getTexture());
        }
    }
}
