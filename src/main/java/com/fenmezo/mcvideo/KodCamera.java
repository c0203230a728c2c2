/*
 * Wraps the legacy android.hardware.Camera API as a lazily created shared capture source for a
 * video call. Callers store a camera index, preview size, format and an opaque user value. Start
 * then opens the camera, attaches the current SurfaceHolder with a rotation taken from the
 * activity, applies size, format and focus, and begins preview. While isRunning is set, each
 * preview frame reaches onPreviewFrame and goes to the registered KodCameraInterface. Stop clears
 * the flag and releases the camera; SetSurfaceView and SwitchDevice reuse Stop and Start to swap
 * surface or camera while running, and CallSession both receives the preview size and is checked
 * so Start gives up once the call is disconnected.
 */
package com.fenmezo.mcvideo;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.att.eptt.StartupActivity;
import com.fenmezo.jni.KodCameraInterface;

import java.io.IOException;
import java.util.List;

import obfuscated.ActivityHolder;
import obfuscated.CallSession;
import obfuscated.CameraCallbacks;
import obfuscated.CameraRegistry;
import obfuscated.Logger;
import obfuscated.WebViewBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class KodCamera implements Camera.PreviewCallback,SurfaceHolder.Callback,CameraCallbacks {
	/**
	 * Shared instance returned by getInstance; created on the first call with the no-argument
	 * constructor.
	 */
	private static KodCamera mKodCamera;
     private final String TAG = "KodCamera";
        /**
         * Index passed to Camera.open and Camera.getCameraInfo; SwitchDevice changes it and
         * restores the old one if the new camera fails to start.
         */
        private int camIdx;
        private Camera camera = null;
        /**
         * Set only after startPreview succeeds and cleared first thing in Stop; gates frame
         * forwarding and tells SetSurfaceView and SwitchDevice whether to restart.
         */
        private boolean isRunning = false;
        /**
         * Opaque value from the caller, handed back unchanged with each forwarded frame.
         */
        private long userData = 0;
    /**
     * Requested capture settings; Start reads width and height for setPreviewSize and format for
     * setPreviewFormat.
     */
    public class Param{
        public int width;
        public int height;
        public int format;
        public int fps1000;
    };

    private Param param = null;
    private SurfaceView surfaceView = null;
    /**
     * Holder that Start attaches as preview display and registers this object on; when null, Start
     * opens and configures the camera without a display.
     */
    private SurfaceHolder surfaceHolder = null;
    private SurfaceTexture surfaceTexture = null;
    private KodCameraInterface kodCameraInterface = null;

    private KodCamera(){
        Logger.log(TAG,"Entering constructor of KodCamera.");
    }

    /**
     * Same setup as setCameraSpecificData, except that only the preview dimensions go to
     * CallSession.
     */
    private KodCamera(int cameraId,int width, int height,int format, int fps1000,long userData,SurfaceView surfaceView){
        
        Logger.log(TAG,"Entering constructor od KodCamera width is %d and height is %d and fps is %d",width,height,fps1000);
        camIdx = cameraId;
        this.userData = userData;
        param = new Param();
        param.width = width;
        param.height = height;
        param.format = format;
        param.fps1000 = fps1000;
        CameraRegistry cameraRegistryInstance = CameraRegistry.getInstance();
        cameraRegistryInstance.register(this);
        CallSession.getInstance().setPreviewHeight(height);
        CallSession.getInstance().setPreviewWidth(width);
        SetSurfaceView(surfaceView);
    }

    /**
     * Creates the instance without camera settings, so one of the full setup methods must run
     * before Start, which reads param.
     */
    public static KodCamera getInstance(){
        if(mKodCamera == null){
            mKodCamera = new KodCamera();
        }
        return mKodCamera;
    }

    native void PushFrame(byte[] data, int size, long userData);

    /**
     * Replaces all settings with a new Param, registers with CameraRegistry and reports the size
     * to CallSession as both preview and call dimensions; the surface change then restarts a
     * running camera so the new size takes effect.
     */
    public void setCameraSpecificData(int cameraID, int width, int height, int format,int fps, long userData, SurfaceView surfaceView){
        camIdx = cameraID;
        this.userData = userData;
        param = new Param();
        param.width = width;
        param.height = height;
        param.format = format;
        param.fps1000 = fps;
        CameraRegistry.getInstance().register(this);
        CallSession.getInstance().setPreviewHeight(height);
        CallSession.getInstance().setPreviewWidth(width);
        CallSession.getInstance().setHeight(height);
        CallSession.getInstance().setWidth(width);
        SetSurfaceView(surfaceView);
    }

    /**
     * Like setCameraSpecificData, but without registering and without setting the CallSession
     * width and height.
     */
    public void setParameters(int cameraID, int width, int height, int format,int fps1000, long user_data, SurfaceView surfaceViewArg){

        Logger.log(TAG,"Entering setParameters and fps s %d",fps1000);
        camIdx = cameraID;
        userData = user_data;
        param = new Param();
        param.width = width;
        param.height = height;
        param.format = format;
        param.fps1000 = fps1000;
        CallSession.getInstance().setPreviewHeight(height);
        CallSession.getInstance().setPreviewWidth(width);
        SetSurfaceView(surfaceViewArg);
    }

    /**
     * Updates the existing Param in place, so a full setup call must have created it first or this
     * throws NullPointerException; format is kept. Passing null to SetSurfaceView keeps the
     * current view's holder and restarts a running camera with the new size. Returns 1 whenever it
     * completes.
     */
    public int setParameters(int cameraID, int width, int height, int fps1000){

        Logger.log(TAG,"Entering setParameters");
        camIdx = cameraID;
        param.width = width;
        param.height = height;
        param.fps1000 = fps1000;

        CallSession.getInstance().setPreviewHeight(height);
        CallSession.getInstance().setPreviewWidth(width);
        SetSurfaceView(null);
        return 1;
    }

    /**
     * Frames from onPreviewFrame are handed to this object; it is also registered with
     * CameraRegistry.
     */
    public void setKodCameraInterfaceInstance(KodCameraInterface kodCameraInstance){
        kodCameraInterface = kodCameraInstance;
        CameraRegistry cameraRegistryInstance = CameraRegistry.getInstance();

        cameraRegistryInstance.register(kodCameraInstance);
    }

    /**
     * Stopping first releases the camera, so the following Start attaches the new holder and
     * reapplies param; when not running, the holder is only stored for the next Start.
     */
    private void SetSurfaceView(SurfaceView surfaceViewArg){

        boolean isRun = isRunning;
        if(isRun)
            Stop();

        if(surfaceViewArg != null) {
            surfaceView = surfaceViewArg;
            surfaceHolder = surfaceView.getHolder();
            Logger.log(TAG,"Using the surfaceview from CDE for preview");
        } else {
            if(surfaceView != null) {
                surfaceHolder = surfaceView.getHolder();
                Logger.log(TAG,"Using the surfaceview from Platform for preview");
            }
        }

        if(isRun){
            Logger.log(TAG,"Calling start method");
            Start();
        }
    }

    /**
     * Example: running on camera 0, SwitchDevice(1) stops, sets camIdx to 1 and starts; if that
     * returns -10, camIdx goes back to 0, camera 0 is restarted with its result ignored, and -10
     * is returned. When not running, only camIdx changes and 0 is returned.
     */
    public int SwitchDevice(int newCam) {

        boolean isRun = isRunning;
        Logger.log(TAG,"Switching camera device from %d to %d",camIdx,newCam);
        int oldCamId = camIdx;
        int ret = 0;
        if(isRun)
            Stop();
        camIdx = newCam;
        if(isRun) {
            ret = Start();
            if(0 != ret) {
                camIdx = oldCamId;
                Start();
                return ret;
            }
    	}
        return 0;
   }

      /**
       * Same switch as SwitchDevice(int), but the outcome is also sent to the page through
       * WebViewBridge as a JavaScript call whose JSON argument holds callId.
       */
      public int SwitchDevice(int newCam, int callId) {
        boolean isRun = isRunning;
        Logger.log(TAG,"Switching camera device from %d to %d",camIdx,newCam);
        int oldCamId = camIdx;
        int ret = 0;
        if(isRun)
            Stop();
        camIdx = newCam;
        if(isRun) {
            ret = Start();
            if(0 != ret) {
                camIdx = oldCamId;
                Start();
                try {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("callId", callId);
                    // JSONObject.toString yields an object literal such as {"callId":7}, which is
                    // inlined directly as the script argument.
                    String str = "javascript: VideoCallStatusCB.videoCallCameraFlipFailure(" + jsonObj + ")";
                    WebViewBridge.getInstance().execute(str);
                } catch (JSONException e) {
                    Logger.log(TAG,"Exception while framing json object:" + e.getMessage());
                }
                return ret;
            }
         }
         // Reached when the switch succeeded or the camera was not running, so a success report
         // carrying the new camIdx is sent in both cases.
         try {
             JSONObject jsonObj = new JSONObject();
             jsonObj.put("cameraId", camIdx);
             jsonObj.put("callId", callId);
             String str = "javascript: VideoCallStatusCB.videoCallCameraFlipSuccess(" + jsonObj + ")";
             WebViewBridge.getInstance().execute(str);
         } catch (JSONException e) {
             Logger.log(TAG,"Exception while framing the JSON object:" + e.getMessage());
         }
        return 0;
    }

    /**
     * Returns 0 on success; -10 if already running, if open fails, if the call is no longer
     * connected or if preview start fails; -20 if the preview display cannot be set; -30 if the
     * camera rejects the parameters. On each failure after a successful open the camera is
     * released and set to null.
     */
    public int Start(){
        Logger.log(TAG,"Inside start");
        if(isRunning){
            Logger.log(TAG,"Camera is already running. return");
            return -10;
        }
           try{
               // Camera.open throws a RuntimeException when the index is invalid or the camera is
               // in use, which the catch turns into -10.
               camera = Camera.open(camIdx);
               Logger.log(TAG,"Camera opened successfully");
           }catch(Exception ex){
               Log.d("IOException", ex.getMessage());
               Logger.log(TAG,"IOException:" + ex.getMessage());
               return -10;
           }finally{
               // The call may have ended meanwhile; then the camera is closed again
               if(!CallSession.getInstance().isConnected() && camera != null){
                   Logger.log(TAG,"Video call is already disconnected. Close the camera.");
                   camera.release();
                   camera = null;
                   return -10;
               }
           }
           try{
               if (surfaceHolder != null) {
                   Logger.log(TAG,"adding surfaceholdercallback");
                   // Registering here lets surfaceCreated and surfaceDestroyed reattach or detach
                   // the display if the surface is recreated while the camera is open.
                   surfaceHolder.addCallback(this);
                   camera.setPreviewDisplay(surfaceHolder);
                   int cameraOrientation = getPreviewOrientation();
                   // The preview rotation has to match the current screen rotation; see
                   // getPreviewOrientation.
                   camera.setDisplayOrientation(cameraOrientation);
               }
           }catch(IOException ex){
               Log.d("IOException", ex.getMessage());
               Logger.log(TAG,"IOException:" + ex.getMessage());
               camera.release();
               camera = null;
               return -20;
           }
           Camera.Parameters parameters = camera.getParameters();
           parameters.getSupportedPreviewSizes();
           // The requested size is applied as given; a size the device does not support surfaces
           // as a RuntimeException from setParameters, handled below as -30.
           parameters.setPreviewSize(param.width, param.height);
           Logger.log(TAG,"Param width and height is %d, %d and format is %d",param.width,param.height,param.format);
           parameters.setPreviewFormat(param.format);
           // Continuous picture focus is preferred, auto focus is the fallback, and if neither is
           // listed the device default stays.
           List<String> supportedFocusModes = parameters.getSupportedFocusModes();
           if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
               parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
           } else if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
               parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
           }
          try {
               camera.setParameters(parameters);
          }
           catch (RuntimeException ex1) {
               Logger.log(TAG,"RuntimeException:" + ex1.getMessage());
               camera.release();
               camera = null;
               return -30;
           }
           finally
           {
               // A rejected parameter set has already released the camera and returns -30. Else,
               // once the call is disconnected, the camera is released and -10 is returned.
               if(!CallSession.getInstance().isConnected() && camera != null){
                   Logger.log(TAG,"Video call is already disconnected. Close the camera.");
                   camera.release();
                   camera = null;
                   return -10;
               }
           }
        try {
            // The callback is set before startPreview so frames reach onPreviewFrame from the
            // start; isRunning is set only once preview has started.
            camera.setPreviewCallback(this);
            camera.startPreview();
            isRunning  = true;
            Logger.log(TAG,"After startPreview:");
            return 0;   //Success
        }
        catch (Exception ex2) {
            Logger.log(TAG,"Exception while setting the preview:" + ex2.getMessage());
            camera.release();
            camera = null;
            return -10;
        }
    }

    /**
     * Clearing isRunning first makes onPreviewFrame drop frames still arriving; with no open
     * camera, only the flag is cleared. If any step throws, the camera is still released so the
     * next Start can open it.
     */
    public synchronized void Stop(){
    	 Logger.log(TAG,"Entering stop camera");
        try {
            isRunning  = false;
            if(camera == null){
                Logger.log(TAG,"Camera instance is null. returning");
                return;
            }
            if(surfaceHolder !=null)
                surfaceHolder.removeCallback(this);
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ex) {
            Logger.log(TAG,"Exception in stop camera:" + ex.getMessage());
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
        Logger.log(TAG,"Exiting stop camera");
    }

    // Implements Camera.PreviewCallback.
    public void onPreviewFrame(byte[] data, Camera callbackCamera) {
        // Forwards the buffer with its full length and userData; frames arriving after Stop
        // cleared the flag are dropped.
        if(isRunning) {
            kodCameraInterface.onPreviewFrame(data,data.length,userData);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        Logger.log(TAG,"VideoCaptureAndroid::surfaceChanged");
    }

    /**
     * A recreated surface is attached again to an open camera; with no camera open nothing happens
     * and Start attaches the holder later.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.log(TAG,"VideoCaptureAndroid::surfaceCreated");
        try {
            if (camera != null) {
                camera.setPreviewDisplay(holder);
            }
        }
        catch (IOException e) {
            Logger.log(TAG,"Failed to set the preview surface!",e.getMessage());
        }
    }

    /**
     * Detaches the display before the surface goes away; a RuntimeException from the camera is
     * only logged.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.log(TAG,"VideoCaptureAndroid::surfaceDestroyed!");
        try {
            if (camera != null) {
                camera.setPreviewDisplay(null);
            }
        }
        catch (IOException e) {
            Logger.log(TAG,"Failed to clear preview surface!");
        }
        catch (RuntimeException e) {
            Logger.log(TAG,"Clear preview surface useless!");
        }
    }

    /**
     * Acts only when a camera is open: the view, which must be a SurfaceView, becomes the preview
     * display and its rotation is set. With no open camera the view is not stored, so a later
     * Start does not use it.
     */
    public void setPreviewCallback( View svArgs){
    Logger.log(TAG,"Entering setPreviewCallback");
       try {
               if (camera != null) {
                   surfaceView = (SurfaceView) svArgs;
                   surfaceHolder = surfaceView.getHolder();
                   surfaceHolder.addCallback(this);
                   camera.setPreviewDisplay(surfaceHolder);
                   int surfaceOrientation = getPreviewOrientation();
                   camera.setDisplayOrientation(surfaceOrientation);
               }
           }catch(IOException e){
       	 Logger.log(TAG,"IOException in setPreviewCallback:"+ e.getMessage());
         e.printStackTrace();
           }
       
    }
    /**
     * Example: a back camera mounted at 90 with the screen at ROTATION_0 gives (90 - 0 + 360) %
     * 360 = 90. A front camera at 270 with ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0)
     * % 360 = 0; the second step mirrors the angle for the front camera.
     */
    private int getPreviewOrientation(){
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camIdx, info);
        int orientation = 0 ;
        int degrees = 0;
        // Get rotation.
            int rotation = ((StartupActivity)ActivityHolder.getInstance().getActivity()).getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            orientation = (info.orientation + degrees) % 360;
            orientation = (360-orientation) % 360;
        } else {
            orientation = (info.orientation - degrees + 360) % 360;
        }
        return orientation;
    }

    /**
     * Returns null for a null list; otherwise picks, among sizes whose ratio lies within
     * ASPECT_TOLERANCE of minAspectRatio, the one with height nearest the target, and falls back
     * to the nearest height across all sizes.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> supportedPreviewSizes, int width, int height){
        final double ASPECT_TOLERANCE = 0.1;
        double minAspectRatio = (double) height/width;
        if (supportedPreviewSizes == null) return null;
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

             int targetHeight = height;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : supportedPreviewSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - minAspectRatio) > ASPECT_TOLERANCE)  continue;
            // The strict comparison keeps the first of two equally close sizes.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Fallback ignoring the ratio; e.g. a target height of 480 with sizes 720 and 360 tall
            // picks 360 (difference 120 against 240).
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : supportedPreviewSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
	/**
	 * Clears the stored view and holder, so a later SetSurfaceView(null) has nothing to fall back
	 * to and Start runs without a preview display; an open camera keeps its current display.
	 */
	@Override
	public void unsetSurfaceView() {
    	surfaceHolder = null;
    	surfaceView = null;
		
	}
	/**
	 * Recomputes the rotation for the open camera, for use after the screen rotates; does nothing
	 * when no camera is open, and any exception is only logged.
	 */
	public void setDisplayOrientation(){
		Logger.log(TAG,"Entering setDisplayOrientation");
       try {
			if (camera != null) {
				int cameraOrientation = getPreviewOrientation();
				camera.setDisplayOrientation(cameraOrientation);
			}
		} catch (Exception e) {
			Logger.log(TAG, "IOException in setPreviewCallback:" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void restartCamera() {
	}

	@Override
	public void restartPreview() {
	}

}
