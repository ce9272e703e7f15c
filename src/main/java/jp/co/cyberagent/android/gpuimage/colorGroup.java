/*
 * Chains its filters through framebuffer textures, one per filter except the last; these are sized
 * in onOutputSizeChanged and freed on resize and destroy. The mask reaches the last filter by
 * writing its private second-texture field through reflection. Filters must be added before init,
 * with at least one filter and a GPUImageTwoInputFilter last, since onInit and onDraw cast it.
 */
package jp.co.cyberagent.android.gpuimage;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * The group behind colorFilter: the filters before the last run one after the other into framebuffers
 * and make a mask; the last, a two-input filter, gets the group's original input as its first texture
 * and that mask as its second.
 */
public class colorGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private final FloatBuffer glCubeBuffer;
    /**
     * Coordinates for every pass after the first, since those passes read a framebuffer texture
     * rather than the caller's input.
     */
    private final FloatBuffer glTextureBuffer;

    public colorGroup() {
        glCubeBuffer = floatBuffer(GPUImageRenderer.CUBE);
        // the framebuffers hold the image the right way up: copy them without turning
        glTextureBuffer = floatBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float in native order for OpenGL; the position is reset to 0 so reads
        // start at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : filters) {
            filter.ifNeedInit();
        }
        // the mask is read the right way up, as the framebuffers hold it
        ((GPUImageTwoInputFilter) filters.get(filters.size() - 1)).setRotation(Rotation.NORMAL, false, true);
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Old textures are deleted first so a resize leaves none of the previous size behind.
        destroyFramebuffers();
        for (GPUImageFilter filter : filters) {
            filter.onOutputSizeChanged(width, height);
        }
        // Three filters give two framebuffers; a single filter gives none, and it then gets the
        // input texture as both of its inputs.
        int count = filters.size() - 1;
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameBufferTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Null data only allocates RGBA storage at the output size for a pass to render into.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Clamp wrapping and non-mipmap filtering keep textures of any size usable in OpenGL
            // ES 2.0.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @SuppressLint("WrongCall")
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Nothing is drawn before init, or before the first output size has created the
        // framebuffers.
        if (!isInitialized() || frameBuffers == null) {
            return;
        }
        int mask = textureId;
        for (int i = 0; i < frameBuffers.length; i++) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glClearColor(0, 0, 0, 0);
            // The first pass reads the caller's texture with the caller's coordinates, and later
            // passes read framebuffer textures with the group's own. With three filters, filter 0
            // draws the input into texture 0, filter 1 draws texture 0 into texture 1, and texture
            // 1 becomes the mask.
            filters.get(i).onDraw(mask, i == 0 ? cubeBuffer : glCubeBuffer, i == 0 ? textureBuffer : glTextureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            mask = frameBufferTextures[i];
        }
        // frameBuffers.length equals filters.size() - 1, which is the last filter's index.
        GPUImageTwoInputFilter last = (GPUImageTwoInputFilter) filters.get(frameBuffers.length);
        setSecondTexture(last, mask);
        // The original input is the first texture, drawn with the caller's coordinates.
        last.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /** GPUImage 2.x keeps a two-input filter's second texture private and loads it only from a Bitmap. */
    private static final Field SECOND_TEXTURE = secondTextureField();

    /**
     * Looked up once as the class loads; if the field is absent, loading colorGroup fails with the
     * wrapped exception.
     */
    private static Field secondTextureField() {
        try {
            Field field = GPUImageTwoInputFilter.class.getDeclaredField("filterSourceTexture2");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setSecondTexture(GPUImageTwoInputFilter filter, int texture) {
        try {
            SECOND_TEXTURE.setInt(filter, texture);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
