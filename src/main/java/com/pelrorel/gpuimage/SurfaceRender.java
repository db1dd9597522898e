/*
 * Shows one GPUImage on a GLSurfaceView and redraws it only when doRender asks. doRender can run
 * on any thread: it swaps a volatile reference and requests a render, and onDrawFrame then draws
 * that image on the GL thread at the size stored by onSurfaceChanged. setGLSurfaceView must be
 * called before doRender or deleteGPUResources, because both use the stored view.
 */
package com.pelrorel.gpuimage;

import android.opengl.GLSurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Renders the latest GPUImage handed to doRender on a GLSurfaceView, only when asked.
 */
public class SurfaceRender implements GLSurfaceView.Renderer {
    private GLSurfaceView _glSurfaceView;
    /**
     * Written by doRender and read on the GL thread, so it is volatile.
     */
    private volatile GPUImage _image;
    private int _width;
    private int _height;

    public void setGLSurfaceView(GLSurfaceView surfaceView) {
        _glSurfaceView = surfaceView;
        // GLSurfaceView needs the client version before setRenderer and the render mode after it.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(this);
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void doRender(GPUImage image) {
        _image = image;
        _glSurfaceView.requestRender();
    }

    /**
     * Frees the photos' textures and the filters' programs on the GL thread.
     */
    public void deleteGPUResources(ArrayList<GPUImage> images, ArrayList<? extends GPUImageFilter> filters) {
        // Queued to the GL thread because the textures and programs belong to that thread's
        // context.
        _glSurfaceView.queueEvent(() -> {
            for (GPUImage image : images) {
                image.deleteTexture();
            }
            for (GPUImageFilter filter : filters) {
                filter.destroy();
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        _width = width;
        _height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read once, so a doRender that lands between the null check and the draw cannot swap the
        // image; nothing is drawn before the first doRender.
        GPUImage image = _image;
        if (image != null) {
            image.draw(_width, _height);
        }
    }
}
