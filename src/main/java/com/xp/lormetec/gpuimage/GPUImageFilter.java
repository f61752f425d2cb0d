/*
 * Wraps a GLES 2.0 shader program that draws a textured quad, by default copying the input texture
 * unchanged. initialize builds the program through initLocations and then afterInit. Uniform
 * values set through the set*Uniform helpers are queued and applied only inside a draw call, right
 * after glUseProgram, so they reach this program and can be queued from another thread. Subclasses
 * extend initLocations, afterInit, onPreDraw, onPostDraw and releaseResources. Draw calls return
 * -1 until initialize has run and 1 after drawing; release deletes the program and marks the
 * filter uninitialised.
 */
package com.xp.lormetec.gpuimage;

import android.opengl.GLES20;

import com.xp.lormetec.gpuimage.util.Rotation;
import com.xp.lormetec.gpuimage.util.ShaderHelper;
import com.xp.lormetec.gpuimage.util.TextureCoords;
import com.xp.lormetec.log.DebugLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter
{

    private static final String TAG = GPUImageFilter.class.getSimpleName() + "1";

    /**
     * Guarded by its own monitor; filled by addRunOnDraw and drained in FIFO order by
     * runPendingTasks.
     */
    private final LinkedList<Runnable> runOnDrawQueue;
    private final String vertexShader;
    private final String fragmentShader;
    protected int program;
    protected int positionAttrib;
    protected int texCoordAttrib;
    /**
     * Location of the optional "strength" uniform; GL reports -1 when a shader lacks it, and
     * setting location -1 is ignored by GL.
     */
    protected int strengthUniform;
    protected int inputTextureUniform;
    protected FloatBuffer cubeBuffer;
    protected FloatBuffer textureBuffer;
    protected int outputWidth;
    protected int outputHeight;
    protected int inputWidth;
    protected int inputHeight;
    protected boolean isInitialized;

    public GPUImageFilter()
    {
        // The default vertex shader passes the position through and forwards the texture
        // coordinate's xy; the fragment shader samples the input texture at that coordinate.
        this(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n" + " \n"
                        + "varying vec2 textureCoordinate;\n" + " \n"
                        + "void main()\n" + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",
                "varying highp vec2 textureCoordinate;\n" + " \n"
                        + "uniform sampler2D inputImageTexture;\n" + " \n"
                        + "void main()\n" + "{\n"
                        + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                        + "}");
        DebugLog.log(TAG, "GPUImageFilter");
    }

    public GPUImageFilter(String vertexShader, String fragmentShader)
    {
        DebugLog.log(TAG, "GPUImageFilter vertexShader = " + ", fragmentShader = ");
        runOnDrawQueue = new LinkedList<Runnable>();
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        // Buffers are direct and in native byte order, with 4 bytes per float, because GL reads
        // client-side vertex arrays from native memory.
        cubeBuffer = ByteBuffer
                .allocateDirect(TextureCoords.CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        cubeBuffer.put(TextureCoords.CUBE).position(0);
        textureBuffer = ByteBuffer
                .allocateDirect(TextureCoords.TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The rotated coordinates are copied into a buffer sized from TEXTURE_COORDS, so the
        // returned array must not be longer than that.
        float textureCords[] = TextureCoords.getRotatedCoords(Rotation.NORMAL, false, true);
        textureBuffer.put(textureCords).position(0);
    }

    /**
     * Binds the program before draining the queue so the queued glUniform calls target it. An
     * uninitialised filter still drains the queue but returns -1 without drawing. Two floats per
     * vertex and four vertices as a triangle strip form one quad.
     */
    public int drawFrame(int textureId)
    {
        DebugLog.log(TAG, "onDrawFrame textureId = " + textureId);
        GLES20.glUseProgram(program);
        runPendingTasks();
        if (!isInitialized)
        {
            return -1;
        }
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT,
                false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT,
                false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        // With -1, no texture is bound, and whatever texture is already bound stays in use.
        if (textureId != -1)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputTextureUniform, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        onPostDraw();
        // Unbinding after the draw keeps this filter's input texture from leaking into later GL
        // calls.
        GLES20.glBindTexture(3553, 0);
        return 1;
    }

    /**
     * Same sequence as drawFrame, but it reads caller-supplied buffers with two floats per vertex
     * for four vertices. It resets both buffers' positions to 0.
     */
    public int drawFrameWithBuffers(int textureId, FloatBuffer bufver,
            FloatBuffer buffv)
    {
        DebugLog.log(TAG, "onDrawFrameMore textureId = " + textureId);
        GLES20.glUseProgram(program);
        runPendingTasks();
        if (!isInitialized)
        {
            return -1;
        }
        bufver.position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, 5126, false, 0, bufver);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        buffv.position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, 5126, false, 0, buffv);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        if (textureId != -1)
        {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, textureId);
            GLES20.glUniform1i(inputTextureUniform, 0);
        }
        onPreDraw();
        GLES20.glDrawArrays(5, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        onPostDraw();
        GLES20.glBindTexture(3553, 0);
        return 1;
    }

    /**
     * Subclasses call this first and then look up their own uniforms, since the program id exists
     * only after createProgram.
     */
    protected void initLocations()
    {
        DebugLog.log(TAG, "onInit");
        program = ShaderHelper.createProgram(vertexShader, fragmentShader);
        positionAttrib = GLES20.glGetAttribLocation(program, "position");
        inputTextureUniform = GLES20.glGetUniformLocation(program,
                "inputImageTexture");
        texCoordAttrib = GLES20.glGetAttribLocation(program,
                "inputTextureCoordinate");
        strengthUniform = GLES20.glGetUniformLocation(program, "strength");
        isInitialized = true;
    }

    /**
     * The order matters: afterInit queues the strength value of 1.0, which is applied at the next
     * draw once the location is known.
     */
    public void initialize()
    {
        DebugLog.log(TAG, "init");
        initLocations();
        isInitialized = true;
        afterInit();
    }

    protected void afterInit()
    {
        DebugLog.log(TAG, "onInitialized");
        setFloatUniform(strengthUniform, 1.0f);
    }

    /**
     * Final so deletion of the program always happens; subclasses free their own objects in
     * releaseResources.
     */
    public final void release()
    {
        DebugLog.log(TAG, "destroy");
        isInitialized = false;
        GLES20.glDeleteProgram(program);
        releaseResources();
    }

    protected void releaseResources()
    {
    }

    public void setInputSize(int width, int height)
    {
        inputWidth = width;
        inputHeight = height;
    }

    public void setOutputSize(int width, int height)
    {
        DebugLog.log(TAG, "onOutputSizeChanged w = " + width + ", h = " + height);
        outputWidth = width;
        outputHeight = height;
    }

    protected void onPreDraw()
    {
    }

    protected void onPostDraw()
    {
    }

    /**
     * The location and value are captured when the task is queued; the call to GL happens on the
     * next draw.
     */
    protected void setFloatUniform(final int location, final float floatValue)
    {
        addRunOnDraw(new Runnable()
        {

            @Override
            public void run()
            {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    /**
     * Sends one vec2 built from the first two array elements.
     */
    protected void setFloatVecUniform(final int location,
            final float[] arrayValue)
    {
        addRunOnDraw(new Runnable()
        {

            @Override
            public void run()
            {
                FloatBuffer fb = FloatBuffer.wrap(arrayValue);
                GLES20.glUniform2fv(location, 1, fb);
            }
        });
    }

    /**
     * Sends one vec4 built from the first four array elements.
     */
    protected void setVec4Uniform(final int location, final float[] arrayValue)
    {
        addRunOnDraw(new Runnable()
        {

            @Override
            public void run()
            {
                FloatBuffer fb = FloatBuffer.wrap(arrayValue);
                GLES20.glUniform4fv(location, 1, fb);
            }
        });
    }

    protected void runPendingTasks()
    {
        // The lock is held while the tasks run, so a thread calling addRunOnDraw waits until the
        // drain finishes.
        synchronized (runOnDrawQueue)
        {
            while (!runOnDrawQueue.isEmpty())
            {
                runOnDrawQueue.removeFirst().run();
            }
        }
    }

    /**
     * 作用是在GLTHread线程里运行
     * */
    protected void addRunOnDraw(Runnable runnable)
    {
        synchronized (runOnDrawQueue)
        {
            runOnDrawQueue.addLast(runnable);
        }
    }

    public int getOutputWidth()
    {
        return outputWidth;
    }

    public int getOutputHeight()
    {
        return outputHeight;
    }

    public int getProgram()
    {
        return program;
    }

}
