/*
 * Checks that each listed transition filter's fragment shader compiles. It writes the shader to a
 * temp file and runs the external glslangValidator on it, which must be on PATH.
 */
package com.pelrorel.gpuimage.transition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class TransitionShadersTest {
    /**
     * Every transition's whole fragment shader compiles as GLSL ES 1.00 (glslangValidator).
     */
    @Test
    public void everyTransitionShaderCompiles() throws Exception {
        List<GPUImageTransitionFilter> filters = Arrays.asList(
                new GPUImageBowTieHorizontalTransitionFilter(), new GPUImageBowTieVerticalTransitionFilter(),
                new GPUImageCircleOpenTransitionFilter(), new GPUImageColorDistanceTransitionFilter(),
                new GPUImageCrossWarpTransitionFilter(), new GPUImageCrossZoomTransitionFilter(),
                new GPUImageCubeTransitionFilter(), new GPUImageDoorwayTransitionFilter(),
                new GPUImageDreamyTransitionFilter(), new GPUImageFlyEyeTransitionFilter(),
                new GPUImageHeartTransitionFilter(), new GPUImageInvertedPageCurlTransitionFilter(),
                new GPUImageLeftRightTransitionFilter(), new GPUImageSwapTransitionFilter(),
                new GPUImageTopBottomTransitionFilter());
        File shader = File.createTempFile("transition", ".frag");
        for (GPUImageTransitionFilter filter : filters) {
            // The shader source is a private field of GPUImageFilter, so it is read through
            // reflection for each filter.
            java.lang.reflect.Field source = GPUImageFilter.class.getDeclaredField("fragmentShader");
            source.setAccessible(true);
            // The "#version 100" prefix makes the validator check the source as GLSL ES 1.00, and
            // the .frag suffix makes it treat the file as a fragment shader. The same file is
            // overwritten for each filter.
            Files.write(shader.toPath(), ("#version 100\n" + source.get(filter)).getBytes(StandardCharsets.UTF_8));
            Process process = new ProcessBuilder("glslangValidator", shader.getPath()).redirectErrorStream(true).start();
            // The merged output is read before waitFor, so a full pipe cannot stall the process.
            // That text, with the filter's name, becomes the failure message.
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(filter.getClass().getSimpleName() + ": " + output, 0, process.waitFor());
        }
        shader.delete();
    }
}
