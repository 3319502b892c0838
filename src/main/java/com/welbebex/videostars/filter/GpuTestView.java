/*
 * Asks for a GLES 2 context and renders with itself. startTest stores the handler and sets
 * gpuTestStarted; when the GL thread creates the surface, the view records GL_RENDERER, clears the
 * flag and sends itself to the handler. A flag still set later means a test began but never
 * reached the surface, and DeviceCheck reads that flag to skip the test.
 */
package com.welbebex.videostars.filter;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.welbebex.videostars.data.SharedPrefs;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Reads the GPU's name once a GLES 2 surface exists and reports it to the handler (what = 4369). */
public class GpuTestView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private Handler handler;
    private String gpuModel = "";

    public GpuTestView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        // The client version has to be set before setRenderer, which starts the GL thread.
        setRenderer(this);
    }

    public void startTest(Handler handler) {
        this.handler = handler;
        SharedPrefs.getPrefs(getContext()).edit().putBoolean("gpuTestStarted", true).commit();
    }

    public String getGpuModel() {
        return gpuModel;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String renderer = gl.glGetString(GL10.GL_RENDERER);
        gpuModel = renderer == null ? "" : renderer;
        SharedPrefs.getPrefs(getContext()).edit().remove("gpuTestStarted").commit();
        if (handler != null) {
            // The message carries this view as obj, so the receiver reads the name through
            // getGpuModel.
            handler.obtainMessage(4369, this).sendToTarget();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
