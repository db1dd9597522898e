/*
 * Makes a slideshow video. On a worker thread, each photo or transition frame is drawn into an
 * offscreen EGL pbuffer, read back with glReadPixels, converted to NV12 and queued into an AVC
 * MediaCodec encoder. Encoded samples go to a MediaMuxer; the music track is added when the muxer
 * starts and its samples are copied after the video ends, cut to the video's length. The encoder,
 * muxer, extractor, track indices and started flag are fields that hold one render's state, and
 * setOutputPath must come before createMovieFromPhotos. extractAudioFromMedia works on its own
 * with local objects.
 */
package com.pelrorel.photomovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.pelrorel.gpuimage.GPUImage;
import com.pelrorel.gpuimage.transition.GPUImageTransitionFilter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Renders photos and their transitions into an H.264 mp4 with music, and copies the sound of a
 * video into an m4a file.
 */
public class MovieKit {
    /**
     * Both methods run on the worker thread. onProgress gets frame / totalFrames, which rises to
     * 1, and onComplete is not called when rendering throws.
     */
    public interface OnMovieCreateCallback {
        void onProgress(float progress);

        void onComplete();
    }

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Sets frame counts and timestamps: frame n is stamped n * 1000000 / 30 microseconds, so frame
     * 45 is at 1.5 s.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Each dequeue waits up to 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    private String _outputPath;
    private MediaCodec _encoder;
    private MediaMuxer _muxer;
    private MediaExtractor _audioExtractor;
    private int _videoTrack;
    private int _audioTrack;
    /**
     * Ensures the tracks are added and the muxer is started only once per render.
     */
    private boolean _isMuxerStarted;
    private final MediaCodec.BufferInfo _bufferInfo = new MediaCodec.BufferInfo();

    public void setOutputPath(String outputPath) {
        _outputPath = outputPath;
    }

    /**
     * On a worker thread: photo i is held for holdSeconds, then transition i leads into photo i+1.
     * Progress is reported as a fraction of the frames, and onComplete once the file is closed.
     */
    public void createMovieFromPhotos(ArrayList<GPUImage> images, ArrayList<GPUImageTransitionFilter> transitions,
                                      float holdSeconds, String musicPath, OnMovieCreateCallback callback) {
        // An exception is only printed; onComplete is skipped and the callback gets no other
        // signal.
        new Thread(() -> {
            try {
                renderMovie(images, transitions, holdSeconds, musicPath, callback);
                callback.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void renderMovie(ArrayList<GPUImage> images, ArrayList<GPUImageTransitionFilter> transitions,
                             float holdSeconds, String musicPath, OnMovieCreateCallback callback) throws IOException {
        Bitmap first = images.get(0).getImage();
        // YUV 4:2:0 wants an even size.
        int width = first.getWidth() & ~1;
        // Clearing the low bit rounds an odd size down, so 1081 becomes 1080.
        int height = first.getHeight() & ~1;
        // Holding 2.5 s gives 75 frames, and a hold of 0 still gives one frame.
        int holdFrames = Math.max(1, Math.round(holdSeconds * FRAME_RATE));
        int totalFrames = 0;
        // The last photo has no transition after it, so transitions needs one entry fewer than
        // images. For 3 photos held 75 frames with 1 s transitions, the total is 3 * 75 + 2 * 30 =
        // 285 frames.
        for (int i = 0; i < images.size(); i++) {
            totalFrames += holdFrames;
            if (i + 1 < images.size()) {
                totalFrames += transitionFrames(transitions.get(i));
            }
        }

        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        _encoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        // No input surface is used, so frames arrive as byte buffers in the semi-planar layout
        // that readFrame writes.
        _encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        _encoder.start();
        // The muxer is started later, in startMuxer, once the encoder's output format is known.
        _muxer = new MediaMuxer(_outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        _isMuxerStarted = false;
        // Opened before encoding starts so that startMuxer can add the audio track at the same
        // moment as the video track.
        _audioExtractor = openAudioTrack(musicPath, null);

        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(display, version, 0, version, 1);
        int[] configAttributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, new int[1], 0);
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // The pbuffer matches the video size, so readFrame's glReadPixels over 0, 0, width, height
        // covers the whole frame.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // Making the context current on this thread is what lets GPUImage load textures and the
        // filters build programs here.
        EGL14.eglMakeCurrent(display, surface, surface, context);

        // Draws a photo unchanged during its hold; all photos share it.
        GPUImageFilter still = new GPUImageFilter();
        ByteBuffer rgba = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        // An NV12 frame has a full Y plane plus half as many interleaved UV bytes; 1080 by 1920
        // gives 2,073,600 + 1,036,800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        int frame = 0;
        for (int i = 0; i < images.size(); i++) {
            GPUImage image = images.get(i);
            image.setFilter(still);
            // A hold is drawn and converted once, and the same bytes are then encoded holdFrames
            // times with rising timestamps.
            readFrame(image, width, height, rgba, yuv);
            for (int f = 0; f < holdFrames; f++) {
                encodeFrame(yuv, frame++);
                callback.onProgress((float) frame / totalFrames);
            }
            if (i + 1 < images.size()) {
                GPUImageTransitionFilter transition = transitions.get(i);
                // The next photo becomes the transition's second input while the current photo
                // draws through the transition. The next loop pass puts that next photo back on
                // the still filter.
                transition.setGPUImage(images.get(i + 1));
                image.setFilter(transition);
                int count = transitionFrames(transition);
                // f runs from 1 to count, so progress goes from 1/count up to exactly 1 and 0 is
                // never drawn; with 30 frames the first step is about 0.033.
                for (int f = 1; f <= count; f++) {
                    transition.setProgress((float) f / count);
                    readFrame(image, width, height, rgba, yuv);
                    encodeFrame(yuv, frame++);
                    callback.onProgress((float) frame / totalFrames);
                }
            }
        }
        // 285 frames give 9,500,000 us. This value stamps the end-of-stream buffer and is where
        // the music is cut.
        long durationUs = frame * 1000000L / FRAME_RATE;

        int inputIndex = dequeueInputBuffer();
        // An empty buffer flagged end-of-stream; drainEncoder(true) then keeps polling until that
        // flag comes out.
        _encoder.queueInputBuffer(inputIndex, 0, 0, durationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drainEncoder(true);
        if (_audioExtractor != null) {
            // Music samples are written only after all the video is in, up to the video's
            // duration.
            copySamples(_audioExtractor, _muxer, _audioTrack, durationUs);
            _audioExtractor.release();
        }
        _encoder.stop();
        _encoder.release();
        // Stopping the muxer finalises the mp4.
        _muxer.stop();
        _muxer.release();

        for (GPUImage item : images) {
            // GL objects are freed while the context is still current, before it is unbound and
            // destroyed.
            item.deleteTexture();
        }
        for (GPUImageTransitionFilter transition : transitions) {
            transition.destroy();
        }
        still.destroy();
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);
    }

    private static int transitionFrames(GPUImageTransitionFilter transition) {
        // A 0.8 s transition gives 24 frames, and never fewer than 1.
        return Math.max(1, Math.round(transition.getDuration() * FRAME_RATE));
    }

    /**
     * Draws the image and converts the pixels to NV12. GL rows come bottom first, so they are
     * flipped on the way.
     */
    private static void readFrame(GPUImage image, int width, int height, ByteBuffer rgba, byte[] yuv) {
        image.draw(width, height);
        // Resets the position so the pixels are written from the start of the buffer.
        rgba.clear();
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            // GL returns the bottom row first, so output row 0 reads the last row of the buffer.
            int row = (height - 1 - y) * width * 4;
            for (int x = 0; x < width; x++) {
                int r = rgba.get(row + x * 4) & 0xff;
                int g = rgba.get(row + x * 4 + 1) & 0xff;
                int b = rgba.get(row + x * 4 + 2) & 0xff;
                // Fixed-point integer conversion scaled by 256: for white, (220 * 255 + 128) >> 8
                // = 219, plus 16 gives 235, and both chroma sums are 0, giving 128.
                yuv[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken once per 2 by 2 block from its top-left pixel and stored as U, V
                // pairs after the Y plane; a 4 by 2 frame has Y in bytes 0 to 7 and two pairs in
                // bytes 8 to 11.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    yuv[uvIndex++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uvIndex++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }

    private void encodeFrame(byte[] yuv, int frame) {
        int index = dequeueInputBuffer();
        ByteBuffer input = _encoder.getInputBuffer(index);
        input.clear();
        input.put(yuv);
        // Timestamps follow the frame number, not the wall clock, so the video plays at 30 frames
        // per second however slowly it was rendered.
        _encoder.queueInputBuffer(index, 0, yuv.length, frame * 1000000L / FRAME_RATE, 0);
        // Draining after each input keeps the encoder's output buffers from filling and stalling
        // its input.
        drainEncoder(false);
    }

    private int dequeueInputBuffer() {
        int index;
        // While no input buffer is free, draining output is what frees one.
        while ((index = _encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drainEncoder(false);
        }
        return index;
    }

    /**
     * Writes what the encoder has ready; at the end of the stream, until the encoder says it is done.
     */
    private void drainEncoder(boolean endOfStream) {
        // Without end-of-stream it returns on the first empty poll; with it, it keeps polling
        // until a buffer carries the end-of-stream flag. Other negative status codes are ignored
        // and the loop polls again.
        while (true) {
            int index = _encoder.dequeueOutputBuffer(_bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                startMuxer();
            } else if (index >= 0) {
                boolean isConfig = (_bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                // Codec-config buffers are not written as samples, because the muxer takes that
                // data from the output format given to addTrack.
                if (!isConfig && _bufferInfo.size > 0) {
                    // Also called here in case data arrives before any format-change notice.
                    startMuxer();
                    _muxer.writeSampleData(_videoTrack, _encoder.getOutputBuffer(index), _bufferInfo);
                }
                _encoder.releaseOutputBuffer(index, false);
                if ((_bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    private void startMuxer() {
        if (_isMuxerStarted) {
            return;
        }
        // MediaMuxer accepts addTrack only before start, so the video track and the optional audio
        // track are both added here.
        _videoTrack = _muxer.addTrack(_encoder.getOutputFormat());
        if (_audioExtractor != null) {
            // Only the audio track is selected, so the current sample's track index is that track.
            _audioTrack = _muxer.addTrack(_audioExtractor.getTrackFormat(_audioExtractor.getSampleTrackIndex()));
        }
        _muxer.start();
        _isMuxerStarted = true;
    }

    /**
     * Copies the first audio track of the video at mediaPath (a path or a content: URI) into an
     * m4a file at outPath. A video without sound gives false and no file.
     */
    public boolean extractAudioFromMedia(String mediaPath, String outPath, Context context) {
        MediaExtractor extractor = null;
        try {
            // A null Context works for a plain path; only content: URIs need it.
            extractor = openAudioTrack(mediaPath, context);
            if (extractor == null) {
                return false;
            }
            MediaMuxer muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = muxer.addTrack(extractor.getTrackFormat(extractor.getSampleTrackIndex()));
            muxer.start();
            copySamples(extractor, muxer, track, Long.MAX_VALUE);
            muxer.stop();
            muxer.release();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partial output so that false never leaves a file behind.
            new File(outPath).delete();
            return false;
        } finally {
            // Runs on every path; when openAudioTrack returns null it has already released its own
            // extractor.
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * An extractor with the media's first audio track selected, or null when it has none.
     */
    private static MediaExtractor openAudioTrack(String mediaPath, Context context) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        // content: URIs are read through the Context; anything else is treated as a file path.
        if (mediaPath.startsWith("content:")) {
            extractor.setDataSource(context, Uri.parse(mediaPath), null);
        } else {
            extractor.setDataSource(mediaPath);
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // The first track whose MIME type starts with audio/, such as audio/mp4a-latm, is
            // selected and the rest are ignored.
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                return extractor;
            }
        }
        // Released here, so callers only ever release a non-null extractor.
        extractor.release();
        return null;
    }

    private static void copySamples(MediaExtractor extractor, MediaMuxer muxer, int track, long untilUs) {
        // Each sample must fit in 1 MiB, because it is read at offset 0 of this buffer.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int size;
        // Stops at the end of the track or at the first sample stamped after untilUs;
        // Long.MAX_VALUE copies everything.
        while ((size = extractor.readSampleData(buffer, 0)) >= 0 && extractor.getSampleTime() <= untilUs) {
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }
}
