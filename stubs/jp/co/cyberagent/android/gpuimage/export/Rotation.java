// Stand-in for the rotation enum of the private GPUImage fork.
package jp.co.cyberagent.android.gpuimage.export;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
