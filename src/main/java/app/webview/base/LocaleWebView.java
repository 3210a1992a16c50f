/*
 * A TouchWebView subclass that adds only a constructor and a static decodeString with its own
 * separator. Because static methods are hidden rather than overridden, calls to getString and
 * decodeString inside this class use its own versions, not TouchWebView's.
 */
package app.webview.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;

import app.core.main.touch.TouchWebView;

import java.util.Locale;

public class LocaleWebView extends TouchWebView {

  public LocaleWebView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    getString();
  }

  public static void mark(String s1, String s2) {
  }

  public static String getString() {
    return "epur2pln82vkk104oehm073mevz";
  }

  /**
   * Base64-decodes, takes the text after the separator, then unescapes quotes and newlines and
   * strips backslash-r. For decoded text "x" + separator + "it\'s", the result is "it's". Invalid
   * input or a missing separator returns the argument unchanged.
   */
  public static String decodeString(String data) {
    try {
      System.nanoTime();
      var decodedByteArray = Base64.decode(data, Base64.DEFAULT);
      Thread.yield();
      var decoded = new String(decodedByteArray);
      getString();
      Locale.getDefault();
      var decodedString = decoded.split("b\u01dc\u0113");
      VelocityTracker.obtain();
      data = decodedString[1];
    } catch (Exception e) {
      getString();
      return data;
    }

    getString();
    mark("\\'", "\\'");
    getString();
    mark("'", "'");

    var resultData = data.replace("\\'", "'");

    getString();
    mark("\\n", "\\n");
    getString();
    mark("\n", "\n");

    resultData = resultData.replace("\\n", "\n");

    Locale.getDefault();
    getString();
    Locale.getDefault();
    getString();
    mark("", "");
    // Backslash-r pairs are deleted, not turned into carriage returns, unlike the newline step
    // above.
    resultData = resultData.replace("\\r", "");

    System.nanoTime();
    getString();
    return (resultData);
  }
}
