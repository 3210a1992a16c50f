/*
 * Drives a barcode scan through a handler state machine. The constructor starts a DecodeThread,
 * starts the camera preview, and arms both the preview callback and autofocus. Messages then loop:
 * each preview frame goes to the decode thread's handler, a failed decode re-arms the next frame,
 * and autofocus re-arms itself only while state is 1. A success sets state 2, vibrates if enabled,
 * and posts the text on the EventBus or shows a toast. The activity is then finished.
 * CameraManager's shared instance and camera are read on each step.
 */
package app.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import analytics.AnalyticsEvent;

import app.MainApplication;
import app.TextDecoder;
import app.WebActivity;
import app.core.main.scan.activity.CaptureActivity;
import app.resources.R;

import bus.EventBus;

import camera.AutoFocusCallback;
import camera.CameraManager;
import camera.PreviewCallback;

import preview.PreviewConfig;

import java.util.Vector;

import result.ScanResult;

/**
 * A Handler created without a Looper argument is bound to the Looper of the thread that constructs
 * it, so its messages run on that thread.
 */
public final class CaptureHandler extends Handler {

  public final DecodeThread decodeThread;
  public final CaptureActivity activity;
  /**
   * 1 means frames are being decoded; 2 means a result arrived and no new frames are requested.
   * restartPreviewAndDecode only acts when this is 2.
   */
  public int state;

  public CaptureHandler(CaptureActivity activity, Vector decodeFormats,
                 String characterSet) {
    this.activity = activity;
    decodeThread = new DecodeThread(activity, decodeFormats, characterSet, //DecodeThread解码线程
            new PreviewConfig(activity.viewfinderView));
    decodeThread.start();
    // Starting in state 2 lets the restartPreviewAndDecode call below pass its guard and arm the
    // camera.
    state = 2;

    // Start ourselves capturing previews and decoding.
    CameraManager cameraManager = CameraManager.instance;
    Camera camera = CameraManager.camera;
    if (camera != null) {
      if (!cameraManager.previewing) { //开启预览
        camera.startPreview();
        cameraManager.previewing = true;
      }
    }
    restartPreviewAndDecode();  //重新预览以及解码
    getString();
  }

  @Override
  public final void handleMessage(Message message) {

    switch (message.what) {

      // The focus callback posts this same message back, so focusing repeats in a loop that stops
      // as soon as state leaves 1.
      case R.id.auto_focus: //焦点
        if (state == 1) {
          CameraManager focusManager = CameraManager.instance;
          Camera focusCamera = CameraManager.camera;
          if (focusCamera != null) {
            if (focusManager.previewing) {
              AutoFocusCallback autoFocusCallback = focusManager.autoFocusCallback;
              autoFocusCallback.handler = this;
              autoFocusCallback.message = R.id.auto_focus;
              focusCamera.autoFocus(autoFocusCallback);
            }
          }
        }
        break;

      case R.id.decode_failed: { //重新预览
        // A failure keeps decoding: state stays in preview mode and the next frame is routed to
        // the decode handler.
        state = 1;
        CameraManager previewManager = CameraManager.instance;
        try {
          // The decode thread creates its handler asynchronously; waiting on the latch is what
          // makes decodeThread.handler usable here.
          decodeThread.handlerInitLatch.await();
        } catch (InterruptedException e) {
        }
        DecodeHandler decodeHandler = decodeThread.handler;
        Camera previewCamera = CameraManager.camera;
        if (previewCamera != null) {
          if (previewManager.previewing) {
            PreviewCallback previewCallback = previewManager.previewCallback;
            previewCallback.handler = decodeHandler;
            previewCallback.message = R.id.decode;
            // In one-shot mode the callback fires for a single frame, which is why every
            // decode_failed must register it again.
            if (previewManager.useOneShotPreviewCallback) {
              previewCamera.setOneShotPreviewCallback(previewCallback);
            } else {
              previewCamera.setPreviewCallback(previewCallback);
            }
          }
        }
        break;
      }

      case R.id.decode_succeeded:
        // Setting state 2 ends the autofocus loop and blocks further frame requests.
        state = 2;

        Bundle bundle = message.getData();
        if (null != bundle) {
          getString();
          Resources.getSystem();
          Bitmap barcode = bundle.getParcelable(TextDecoder.decode(decodeString
                  ("ZWHEi2PHnMSJWWNlWXhJTmx4NVRFZzJKaGNtTnZaR1ZmWW1sMGJXRndaY2VVeElOanhhdkVndz09Y8ecxInHlMecxI0=")));
        }

        ScanResult result = (ScanResult) message.obj;

        if (activity.vibrateOnScan) {
          //使手机开启震动功能
          getString();
          Vibrator vibrator = (Vibrator) activity.getSystemService
                  (TextDecoder.decode(decodeString("7p+IxavEjWPHnMSJeDVqRHZNU0ZaY2VVeElOMmFXSnlZWFJ2Y21YSGxNU0R3N2xteElVPWPHnMSJw7phxI8=")));
          vibrator.vibrate(200);
        }

        String scannedText = result.text;
        // An empty result only shows a toast; either way the activity is finished below.
        if (TextUtils.isEmpty(scannedText) || scannedText == null) {
          getString();
          mark("YmHEj2PHnMSJeDVoaXhJZGx4NVRFZythSnErZWdnZVdrc2VpMHBXWEhsTVNEWkdURWh3PT1jx5zEicO5w7nEkQ==",
                  "YmHEj2PHnMSJeDVoaXhJZGx4NVRFZythSnErZWdnZVdrc2VpMHBXWEhsTVNEWkdURWh3PT1jx5zEicO5w7nEkQ==");
          Toast.makeText(activity, TextDecoder.decode(decodeString
                  ("YmHEj2PHnMSJeDVoaXhJZGx4NVRFZythSnErZWdnZVdrc2VpMHBXWEhsTVNEWkdURWh3PT1jx5zEicO5w7nEkQ==")), Toast.LENGTH_SHORT).show();

        } else {
          boolean enabled = MainApplication.enabled;

          // The scanned text reaches other components through the EventBus event rather than the
          // activity result.
          AnalyticsEvent analyticsEvent = new AnalyticsEvent(WebActivity.SCAN_RESULT_EVENT);
          analyticsEvent.value = scannedText;
          EventBus.getInstance().post(analyticsEvent);
        }

        activity.finish();
        break;

      case R.id.open_uri:
        String scannedUrl = (String) message.obj;
        getString();
        Thread.currentThread();
        String action = TextDecoder.decode(decodeString("Y8WrxIljx5zEiVpXSEVsV1hIbE1TRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZkbHg1VEVnOGVZWmNTQmPHnMSJx5bDusSL"));
        Uri data = Uri.parse(scannedUrl);
        Intent viewIntent = new Intent(action, data);
        // The view intent gets its own document task entry instead of being stacked in the
        // scanner's task.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
          activity.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
          // no app handles the scanned URI: the scanner stays open
        }
        break;

      case R.id.restart_preview:
        restartPreviewAndDecode();
        break;

      case R.id.return_scan_result:
        // The caller receives the intent from message.obj as the RESULT_OK data, and the scanner
        // closes.
        Intent intent = (Intent) message.obj;
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        break;

      default:
        break;
    }
    getString();
  }

  public static void mark(String s1, String s2) {
  }

  public static String getString() {
    return "eyplp3mh9mk";
  }

  /**
   * Base64-decodes the input, keeps the text after this class's separator, and unescapes quotes,
   * backslash-n and backslash-r; on any exception the input comes back unchanged.
   */
  public static String decodeString(String data) {
    try {
      SystemClock.uptimeMillis();
      var decodedByteArray = Base64.decode(data, Base64.DEFAULT);
      var decoded = new String(decodedByteArray);
      getString();
      Thread.yield();
      var decodedString = decoded.split("c\u01dc\u0109");
      SystemClock.uptimeMillis();
      data = decodedString[1];
    } catch (Exception e) {
      getString();
      return data;
    }

    getString();
    mark("\\'", "\\'");
    getString();
    Resources.getSystem();

    var resultData = data.replace("\\'", "'");

    getString();
    mark("\\n", "\\n");
    getString();
    mark("\n", "\n");

    resultData = resultData.replace("\\n", "\n");

    getString();
    mark("\\r", "\\r");
    getString();
    mark("", "");

    resultData = resultData.replace("\\r", "");

    System.nanoTime();
    getString();
    return (resultData);
  }

  /**
   * Re-arms scanning after a success: sets state 1, hands the next frame to the decode handler,
   * restarts autofocus and redraws the viewfinder. Calls made while state is already 1 change
   * nothing, so duplicate restart messages are harmless.
   */
  public final void restartPreviewAndDecode() {
    if (state == 2)
    { //表示扫码成功，扫否继续预览和解码

      state = 1; //预览状态

      //取景  开启获取预览帧
      CameraManager previewManager = CameraManager.instance;
      try {
        // Blocks until the decode thread has created its handler, so this call can stall the
        // handler's thread briefly after construction.
        decodeThread.handlerInitLatch.await();
      } catch (InterruptedException e) {
      }
      DecodeHandler decodeHandler = decodeThread.handler;
      Camera previewCamera = CameraManager.camera;
      if (previewCamera != null) {
        if (previewManager.previewing) {
          PreviewCallback previewCallback = previewManager.previewCallback;
          previewCallback.handler = decodeHandler;
          previewCallback.message = R.id.decode;
          if (previewManager.useOneShotPreviewCallback) {
            previewCamera.setOneShotPreviewCallback(previewCallback);
          } else {
            previewCamera.setPreviewCallback(previewCallback);
          }
        }
      }

      CameraManager focusManager = CameraManager.instance;
      Camera focusCamera = CameraManager.camera;
      if (focusCamera != null) {
        if (focusManager.previewing) {
          AutoFocusCallback autoFocusCallback = focusManager.autoFocusCallback;
          autoFocusCallback.handler = this;
          autoFocusCallback.message = R.id.auto_focus;
          focusCamera.autoFocus(autoFocusCallback);
        }
      }

      View viewfinder = activity.viewfinderView;
      // Invalidating makes the viewfinder redraw for the new scan.
      viewfinder.invalidate();
    }
    getString();
  }

}
