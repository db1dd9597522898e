package com.pelrorel.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * One photo and the filter that draws it. The texture is loaded on the GL thread that first draws
 * the photo, and stays until deleteTexture.
 */
public class GPUImage {
    private static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private final FloatBuffer _cubeBuffer = floatBuffer(CUBE);
    private final FloatBuffer _textureBuffer = floatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);
    private Bitmap _bitmap;
    private GPUImageFilter _filter = new GPUImageFilter();
    private int _texture = OpenGlUtils.NO_TEXTURE;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public Bitmap getImage() {
        return _bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        _filter = filter;
    }

    /**
     * The photo's texture in the current GL context, loaded on first use. Call it on the GL thread.
     */
    public int getTexture() {
        if (_texture == OpenGlUtils.NO_TEXTURE) {
            _texture = OpenGlUtils.loadTexture(_bitmap, OpenGlUtils.NO_TEXTURE, false);
        }
        return _texture;
    }

    public void deleteTexture() {
        if (_texture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{_texture}, 0);
            _texture = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * Draws the photo through its filter over the whole viewport of the given size.
     */
    public void draw(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int texture = getTexture();
        _filter.ifNeedInit();
        _filter.onOutputSizeChanged(width, height);
        _filter.onDraw(texture, _cubeBuffer, _textureBuffer);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
