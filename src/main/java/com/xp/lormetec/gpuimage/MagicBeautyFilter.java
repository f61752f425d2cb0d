/*
 * Image filter that keeps the base vertex shader and loads its fragment shader from a raw resource
 * chosen by GpuConfig.performanceLevel: 1 selects beautify_fragment, and any other value selects
 * beautify_fragment_low. It feeds that shader two uniforms: singleStepOffset, derived from the
 * output size, and params, taken from a preset level. Both go through the base class queue, so
 * they take effect on the next draw.
 */
package com.xp.lormetec.gpuimage;

import android.content.Context;
import android.opengl.GLES20;

import com.xp.lormetec.R;
import com.xp.lormetec.gpuimage.util.GpuConfig;
import com.xp.lormetec.gpuimage.util.ShaderHelper;
import com.xp.lormetec.log.DebugLog;

public class MagicBeautyFilter extends GPUImageFilter
{
	private static final String TAG = MagicBeautyFilter.class.getSimpleName() + "1";


	private int singleStepOffsetLocation;
	private int paramsLocation;
	
	public MagicBeautyFilter(Context context)
	{
        super(
                "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n" + " \n"
                        + "varying vec2 textureCoordinate;\n" + 
                        " \n"
                        + "void main()\n" 
                        + "{\n"
                        + "    gl_Position = position;\n"
                        + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}",
                                GpuConfig.performanceLevel == 1 ? ShaderHelper.readShaderFromRawResource(
                                        context, R.raw.beautify_fragment) : ShaderHelper
                                        .readShaderFromRawResource(context, R.raw.beautify_fragment_low));
		DebugLog.log(TAG, "MagicBeautyFilter");
	}
	
	/**
	 * Offsets are two texels in each axis: for 720×1280 output, the vector is about (0.00278,
	 * 0.0015625).
	 */
	private void setTexelSize(final float w, final float h)
	{
		DebugLog.log(TAG, "setTexelSize w = " + w + ", h = " + h);
		setFloatVecUniform(singleStepOffsetLocation, new float[]{2.0f / w, 2.0f / h});
	}

	@Override
	protected void initLocations() {
		super.initLocations();
		DebugLog.log(TAG, "onInit");
		// Looked up after super.initLocations so the program exists; setBeautyLevel(4) then queues
		// the default preset.
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
		paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        setBeautyLevel(4);
	}
	
	@Override
	public void setOutputSize(int width, int height) {
		super.setOutputSize(width, height);
		DebugLog.log(TAG, "onOutputSizeChanged width = " + width + ", h = "+height);
		setTexelSize(width, height);
	}

    /**
     * Levels 1 to 5 each queue a fixed vec4; level 1 is {1.0, 1.0, 0.15, 0.15} and level 5 is
     * {0.33, 0.63, 0.4, 0.35}. Any other level queues nothing and leaves the previous params in
     * place.
     */
    public void setBeautyLevel(int level)
    {
    	DebugLog.log(TAG, "setBeautyLevel level = " + level);
        switch (level) {
            case 1:
            	setVec4Uniform(paramsLocation, new float[]{1.0f, 1.0f, 0.15f, 0.15f});
                break;
            case 2:
            	setVec4Uniform(paramsLocation, new float[]{0.8f, 0.9f, 0.2f, 0.2f});
                break;
            case 3:
            	setVec4Uniform(paramsLocation, new float[]{0.6f, 0.8f, 0.25f, 0.25f});
                break;
            case 4:
            	setVec4Uniform(paramsLocation, new float[]{0.4f, 0.7f, 0.38f, 0.30f});
                break;
            case 5:
            	setVec4Uniform(paramsLocation, new float[]{0.33f, 0.63f, 0.4f, 0.35f});
                break;
        }
    }

    @Override
    protected void releaseResources()
    {
        super.releaseResources();
    }
}
