/*
 * A base web view on the com.tencent.smtt WebView. The constructor makes the inner view from
 * getView() clickable and attaches a DispatchTouchListener to it, so touch handling works on the
 * view that actually receives touches. A static decodeString extracts text from a Base64 payload
 * using its own separator and unescapes it; it is shared by subclasses such as ScrollTouchWebView.
 */
package app.webview.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import dispatch.DispatchTouchListener;

import java.util.Collections;

public class BaseWebView extends WebView {

  @SuppressLint("SetJavaScriptEnabled")
  public BaseWebView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);

    this.getView().setClickable(true);
    // The listener goes on the wrapped inner view, not on this wrapper, because the inner view is
    // the one that gets the touch events.
    this.getView().setOnTouchListener(new DispatchTouchListener(3, this));
    getString();
  }

  public static String getString() {
    return "q1px1xsjj63ouinigty6y";
  }

  public static void mark(String s1, String s2) {
  }

  /**
   * The decoded bytes are split on the separator and the second piece is kept, so the payload must
   * contain at least one separator. Otherwise the caught index error returns the input as is. The
   * result then has escaped quotes and backslash-n turned into real characters and backslash-r
   * removed.
   */
  public static String decodeString(String data) {
    try {
      Resources.getSystem();
      byte[] decodedByteArray = Base64.decode(data, Base64.DEFAULT);
      Parcel.obtain();
      String decoded = new String(decodedByteArray);
      getString();
      mark("a\u01d8\u0113", "a\u01d8\u0113");
      String[] decodedString = decoded.split("a\u01d8\u0113");
      System.currentTimeMillis();
      data = decodedString[1];
    } catch (Exception e) {
      getString();
      return data;
    }

    getString();
    mark("\\'", "\\'");
    getString();

    ViewConfiguration.getPressedStateDuration();
    var resultData = data.replace("\\'", "'");

    Thread.currentThread();
    getString();
    mark("\\n", "\\n");
    getString();
    Collections.emptySet();
    resultData = resultData.replace("\\n", "\n");

    Collections.emptySet();
    getString();
    mark("\\r", "\\r");
    getString();
    mark("", "");
    resultData = resultData.replace("\\r", "");
    Thread.yield();

    getString();
    return (resultData);
  }

}
