package com.xp.lormetec.gpuimage.util;

/** GPU settings: performanceLevel 1 picks the full beauty shader, any other value the light one. */
public class GpuConfig {
    public static int performanceLevel = 1;
}
