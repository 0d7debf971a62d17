/*
 * A GLES 2 surface that is its own renderer and drives the native engine. onSurfaceChanged stores
 * the size and calls nativeInit, and each onDrawFrame calls nativeStep. Touches arrive on the UI
 * thread, are copied into arrays and queued to the GL thread, so the engine gets input on the
 * thread it renders on. A capture is a one-shot listener that is taken after the next step.
 */
package com.minelor.engine.utils.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GLES 2 view. It is its own renderer: the engine starts when the surface is set and
 * steps once a frame, and touches reach it on the GL thread.
 */
public class GL2JNIView extends GLSurfaceView implements GLSurfaceView.Renderer {

	public interface ScreenCaptureListener {
		void onScreenCaptured(Bitmap capturedBitmap);
	}

	/**
	 * This is volatile because it is set from other threads and read and cleared on the GL thread.
	 */
	private volatile ScreenCaptureListener captureListener = null;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	public GL2JNIView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(this);
	}

	/**
	 * The next frame drawn is read back and handed to the listener, on the GL thread.
	 */
	public void startCaptureScreen(ScreenCaptureListener listener) {
		captureListener = listener;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		GL2JNILib.nativeInit(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GL2JNILib.nativeStep();
		// Read once into a local and cleared before the callback, so each listener gets one frame.
		ScreenCaptureListener listener = captureListener;
		if (listener != null) {
			captureListener = null;
			listener.onScreenCaptured(readFrame());
		}
	}

	/**
	 * GL rows run bottom-up and its pixels are RGBA bytes; the bitmap's rows run top-down in ARGB.
	 */
	private Bitmap readFrame() {
		int w = surfaceWidth;
		int h = surfaceHeight;
		// Each pixel takes four bytes. Read as little-endian ints, the bytes R=0x11 G=0x22 B=0x33
		// A=0x44 become 0x44332211, with alpha high and red low.
		ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.LITTLE_ENDIAN);
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
		IntBuffer rgba = buffer.asIntBuffer();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = rgba.get(y * w + x);
				// Swaps the low byte and the third byte, so 0x44332211 becomes ARGB 0x44112233.
				// Row y, counted from the bottom, goes to row h-1-y, so y=0 lands on the last row.
				pixels[(h - 1 - y) * w + x] = (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF);
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pointer data is copied now because the queued runnables run later on the GL thread,
		// after the MotionEvent has been recycled.
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// For a down or an up, index names the pointer that changed. Begin and end send only that
		// pointer, while move and cancel send them all.
		final int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.nativeTouchesBegin(ids[index], xs[index], ys[index]);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.nativeTouchesEnd(ids[index], xs[index], ys[index]);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.nativeTouchesMove(ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					GL2JNILib.nativeTouchesCancel(ids, xs, ys);
				}
			});
			break;
		default:
			break;
		}
		return true;
	}
}
