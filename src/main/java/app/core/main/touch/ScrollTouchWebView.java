/*
 * A web view built on BaseWebView that decides, per gesture, whether its parent may take over
 * touches. dispatchTouchEvent blocks parent interception, passes each event to an optional extra
 * listener, and during a move allows interception again only when the gesture began in the left
 * fifth of the screen. downX carries the start position from the down event to later move events.
 * decodeString2 turns a Base64 payload into text.
 */
package app.core.main.touch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import analytics.AppUtils;

import app.WebActivity;
import app.webview.base.BaseWebView;

import java.util.Calendar;

public class ScrollTouchWebView extends BaseWebView {

  /**
   * Raw screen X of the latest ACTION_DOWN; it keeps that value until the next down event.
   */
  public float downX;
  public View.OnTouchListener touchListener;

  public ScrollTouchWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    getString2();
  }

  public void setWebViewPage(WebActivity webActivity) {
    getString2();
  }

  public void setParent(final int parent) {
    getString2();
  }

  @Override
  public final void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    getString2();
  }

  /**
   * Scrollable width is content range minus visible extent. With range 1000 and extent 400 the
   * limit is 600, and at offset 599 the check 599 < 599 is false, so the last pixel already counts
   * as the right edge.
   */
  @Override
  public final boolean canScrollHorizontally(int direction) {
    final int offset = computeHorizontalScrollOffset();
    final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
    if (range == 0) return false;
    if (direction < 0) {
      return offset > 0;
    } else {
      return offset < range - 1;
    }
  }

  @Override
  public final boolean dispatchTouchEvent(MotionEvent event) {

    // Runs before every event so the parent cannot steal the gesture by default; the move case
    // below may lift the block again.
    requestDisallowInterceptTouchEvent(true);

    // The extra listener sees the event before the view handles it, and its return value is
    // ignored, so it cannot consume the event.
    if (touchListener != null) touchListener.onTouch(ScrollTouchWebView.this, event);

    switch (event.getAction()) {

      case MotionEvent.ACTION_MOVE:
        // With a screen width of 1080 the threshold is 216.0; a drag that started at x = 100 lets
        // the parent intercept, and one that started at x = 300 keeps the block.
        requestDisallowInterceptTouchEvent(downX >= 1.0f * AppUtils.screenWidth / 5);
        break;

      case MotionEvent.ACTION_DOWN:

        event.getRawY();

        downX = event.getRawX();
        break;
    }

    return super.dispatchTouchEvent(event);
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  @Override
  public final void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    getString2();
  }

  public void setOnTouchListenerWebview(View.OnTouchListener touchListener) {
    this.touchListener = touchListener;
    getString2();
  }

  /**
   * Base64-decodes the input, keeps the text after the separator, then unescapes it. On any
   * exception, such as invalid Base64 or no separator, the input is returned unchanged.
   */
  public static String decodeString2(String data) {
    try {
      byte[] decodedByteArray = Base64.decode(data, Base64.DEFAULT);
      VelocityTracker.obtain();
      String decoded = new String(decodedByteArray);
      getString2();
      mark2("\u01d8\u01da\u0115", "\u01d8\u01da\u0115");
      // When the separator occurs more than once, only the text between the first and second
      // occurrence is kept.
      data = decoded.split("\u01d8\u01da\u0115")[1];
    } catch (Exception e) {
      getString2();
      return data;
    }

    Resources.getSystem();
    getString2();
    mark2("\\'", "\\'");
    getString2();
    mark2("'", "'");
    // Order of replacements: escaped quote to quote, backslash-n to newline, then backslash-r
    // removed, so the text a\nb\r becomes a, a newline, then b.
    data = data.replace("\\'", "'");

    Calendar.getInstance();
    getString2();
    mark2("\\n", "\\n");
    getString2();
    System.currentTimeMillis();
    data = data.replace("\\n", "\n");

    VelocityTracker.obtain();
    getString2();
    mark2("\\r", "\\r");
    getString2();
    mark2("", "");
    data = data.replace("\\r", "");

    ViewConfiguration.getPressedStateDuration();
    getString2();
    return (data);
  }

  public static String getString2() {
    return "ndadtck6c7oml0puu817yihpo";
  }

  public static void mark2(String s1, String s2) {
  }
}
