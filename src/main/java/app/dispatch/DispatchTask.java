/*
 * Runs one of several actions chosen by an integer case selector, using a receiver and an argument
 * object whose expected types depend on that case. Each branch in run() casts the two objects to
 * the types it needs. The actions are: showing a popup for a chrome client, wiring or detaching
 * activity lifecycle callbacks, a reflective call, delivering or posting analytics events,
 * unregistering an entry, loading URLs, answering web permission requests after Android runtime
 * permission checks, broadcasting a file URI with a confirmation dialog, and a toast as the
 * fallback. Callers must pair each case id with objects of the matching types, or run() fails with
 * ClassCastException. The static decodeText helper supplies several branches with message, key and
 * permission text.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import action.ActionListener;
import alert.AlertBuilder;
import alert.UrlHolder;
import analytics.ListenerRegistry;
import app.TextDecoder;
import app.WebActivity;
import app.ui.DownloadHandler;
import app.web.ChromeClient;
import app.web.CustomChromeClient;
import compat.ActivityCallbacks;
import compat.PermissionHelper;
import compat.ReflectionCache;
import entries.Entry;
import entries.EntryOwner;
import entries.EntryRegistry;
import analytics.AnalyticsEvent;
import bus.EventBus;
import request.PendingRequest;
import request.RequestListener;
import util.ToastHelperCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import main.app.R;

/**
 * A one-shot command object: the three final fields fix the action at construction time, and run()
 * executes it, typically when posted to a handler or executor.
 */
public final class DispatchTask implements Runnable
{

    /**
     * Selects the branch in run(); 0 through 12 have their own branches, and any other value falls
     * to the default toast branch.
     */
    public final int caseId;
    /**
     * The object the action works on; its type depends on caseId, e.g. ChromeClientImpl for 0,
     * WebActivity for 7, File for 12, or the toast text String in the default case.
     */
    public final Object receiver;
    /**
     * Second input to the action; for the EventBus constructor it is a freshly built
     * ListenerRegistry rather than a caller-supplied value.
     */
    public final Object argument;
   /**
    * Overload with the receiver first; the position of the int parameter is what distinguishes it
    * from the next constructor.
    */
   public DispatchTask(Object receiver, int i, Object obj) {
    this.caseId = i;
    this.receiver = receiver;
    this.argument = obj;
    constantText();
   }
   /**
    * Same three fields as the previous overload, but with the argument passed first; both end in
    * the same state.
    */
   public DispatchTask(Object obj, Object receiver, int i) {
    this.caseId = i;
    this.argument = obj;
    this.receiver = receiver;
    constantText();
   }
   /**
    * Builds a case-6 task, whose run() takes the first event from the new registry and posts it to
    * this bus.
    */
   public DispatchTask(EventBus bus) {
    this.caseId = 6;
    this.receiver = bus;
    this.argument = new ListenerRegistry(10);
    constantText();
   }
   // Base64-decodes the input, keeps the part after the marker and unescapes it;
   // returns the input unchanged when it cannot be decoded.
public static String decodeText(String s)
   {
      String s1;
      try
      {
         Calendar.getInstance();
         // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which the
         // catch below turns into returning s unchanged.
         byte[] decode = Base64.decode(s, 0);
         Executors.defaultThreadFactory();
         // Decodes the bytes with the platform default charset.
         String str = new String(decode);
         constantText();
         checkPair("b\ue7c8\u0113", "b\ue7c8\u0113");
         // Splits on the marker; split[1] is the text between the first marker and the next one,
         // if any.
         String[] split = str.split("b\ue7c8\u0113");
         Calendar.getInstance();
         // With no marker present the array has one element, this index throws, and the input is
         // returned as given. For example, decoded text "abc" alone yields s, while "abc", marker,
         // "xyz" yields "xyz".
         s1 = split[1];
      }
      catch (Exception e)
      {
         constantText();
         return s;
      }
      Looper.getMainLooper();
      constantText();
      checkPair("\\'", "\\'");
      constantText();
      checkPair("'", "'");
      // Unescaping runs in a fixed order: backslash-quote becomes a quote, then a backslash-n pair
      // becomes a real newline.
      String replace1 = s1.replace("\\'", "'");
      VelocityTracker.obtain();
      constantText();
      checkPair("\\n", "\\n");
      constantText();
      checkPair("\n", "\n");
      String replace2 = replace1.replace("\\n", "\n");
      TimeUnit.values();
      constantText();
      SystemClock.elapsedRealtime();
      constantText();
      checkPair("", "");
      // Removes the two-character sequence backslash-r rather than a real carriage return; for
      // example, the characters a, backslash, r, b become "ab".
      String replace3 = replace2.replace("\\r", "");
      VelocityTracker.obtain();
      constantText();
      return replace3;
   }

    // Intentionally does nothing.
    public static void checkPair(String input, String expected) {
    }

    /**
     * Returns the same fixed literal on every call.
     */
    public static String constantText() {
        return "lvxarhcsy89ft53yvcbp6hrd68jmlbhc82yw8pe2dzpzh";
    }

    /**
     * Dispatches on caseId; every branch except the exception paths of 3, 4 and 6 ends with break,
     * so no case falls through into another.
     */
    @Override
    public void run() {
        switch (caseId) {
            case 0:
                ChromeClientImpl client = (ChromeClientImpl) receiver;
                // Case 0 first notifies the pending request's listener of cancellation, if there
                // is a listener, before it deals with the popup.
                PendingRequest pendingRequest = client.pendingRequest;
                if (pendingRequest != null) {
                    RequestListener listener = pendingRequest.listener;
                    if (listener != null) {
                        listener.onRequestCancelled(pendingRequest);
                    }
                }
                View view = (View) client.contentView;
                // The popup is only considered while the content view is attached to a window,
                // which is when getWindowToken is non-null.
                if (view != null && view.getWindowToken() != null) {
                    PopupRequest popup = (PopupRequest) argument;
                    boolean shown = false;
                    // A popup that is already showing is adopted as is. One not yet showing is
                    // shown at offset 0,0 only if it has an anchor view. Otherwise client.popup
                    // keeps its old value.
                    if (!popup.isShowing()) {
                        if (popup.anchorView != null) {
                            popup.show(0, 0, false, false);
                            shown = true;
                        }
                    } else {
                        shown = true;
                    }
                    if (shown) {
                        client.popup = popup;
                    }
                }
                // Cleared on every path, so the same pending popup is not handled again.
                client.pendingPopup = null;
                constantText();
                break;
            case 1:
                ((ActivityCallbacks) argument).owner = receiver;
                constantText();
                break;

            case 2:
                Application application = (Application) argument;
                ActivityCallbacks callbacks = (ActivityCallbacks) receiver;
                Executors.defaultThreadFactory();
                // Case 2 detaches the callbacks so the application stops delivering activity
                // lifecycle events to them.
                application.unregisterActivityLifecycleCallbacks(callbacks);
                constantText();
                break;
            case 3:
                // A plain RuntimeException with the expected message is rethrown; other failures are swallowed or logged.
                try {
                    // Case 3 prefers the cached three-argument method and falls back to the
                    // two-argument one when it is null. In both calls the argument is the target
                    // instance, followed by the receiver and Boolean.FALSE.
                    Method primary = ReflectionCache.primaryMethod;
                    if (primary != null) {
                        Object[] args = new Object[3];
                        args[0] = receiver;
                        args[1] = Boolean.FALSE;
                        constantText();
                        args[2] = TextDecoder.decode(decodeText(""));
                        SystemClock.elapsedRealtime();
                        primary.invoke(argument, args);
                    } else {
                        Method m = ReflectionCache.fallbackMethod;
                        Object[] args = {receiver, Boolean.FALSE};
                        TimeUnit.values();
                        m.invoke(argument, args);
                    }
                } catch (RuntimeException e) {
                    // Only an exact RuntimeException, not a subclass, with a non-null message
                    // starting with the decoded prefix is rethrown; an IllegalStateException, for
                    // example, is swallowed. Method.invoke wraps exceptions thrown by the target
                    // in InvocationTargetException, which is not a RuntimeException, so those
                    // reach the Throwable branch instead.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null) {
                        String message = e.getMessage();
                        constantText();
                        if (message.startsWith(TextDecoder.decode(decodeText("")))) {
                            throw e;
                        }
                    }
                } catch (Throwable e) {
                    constantText();
                    TimeUnit.values();
                    String decode = TextDecoder.decode(decodeText(""));
                    constantText();

                    Collections.emptyList();


                    // Logs the failure with the decoded tag and message and the throwable's stack
                    // trace, then continues normally.
                    Log.e(decode, TextDecoder.decode(decodeText("")), e);
                }

                constantText();
                break;
            case 4:
                // Case 4 looks up the subscriber list stored under a decoded key and delivers the
                // event to it.
                ListenerRegistry registry = (ListenerRegistry) receiver;
                AnalyticsEvent event = (AnalyticsEvent) argument;
                if (event != null) {
                    constantText();
                    checkPair("YsWrxI1i7p+IxJNZY2VZeElkbHg1VEVnMlYyWlc1MExuTmxjblpwWTJVdVkyOXVibVZqZEM1amFHRnVaMlZrWmNlVXhJTmw3cCtJeElrPWLun4jEk2bFq8SN",
                            "YsWrxI1i7p+IxJNZY2VZeElkbHg1VEVnMlYyWlc1MExuTmxjblpwWTJVdVkyOXVibVZqZEM1amFHRnVaMlZrWmNlVXhJTmw3cCtJeElrPWLun4jEk2bFq8SN");
                    String s = TextDecoder.decode(decodeText(""));
                    LinkedList<EventBus.Subscriber> linkedList = registry.map.get(s);
                    if (linkedList == null) {
                        // On a miss, the map is read again while holding the monitor of the
                        // interned key, which is the one canonical String instance shared by every
                        // equal key.
                        synchronized (s.intern()) {
                            linkedList = registry.map.get(s);
                        }
                    }
                    // If no list exists under the key, the event is dropped without error.
                    if (linkedList != null) {
                        ListenerRegistry.deliver(linkedList, event);
                    }
                    constantText();
                } else {
                    registry.getClass();
                    constantText();
                    checkPair("YceaxI9i7p+IxJN3N3JIbk1TSlpjZVV4SU5sZG1WdWRDQnRkWE4wSUc1dmRDQmlaU0J1ZFd4c0lXWEhsTVNEeGF2SG1NU0xi7p+IxJNix5bEjw==",
                            "YceaxI9i7p+IxJN3N3JIbk1TSlpjZVV4SU5sZG1WdWRDQnRkWE4wSUc1dmRDQmlaU0J1ZFd4c0lXWEhsTVNEeGF2SG1NU0xi7p+IxJNix5bEjw==");
                    // A null event is rejected with IllegalArgumentException instead of being
                    // delivered.
                    throw new IllegalArgumentException(TextDecoder.decode(decodeText("")));
                }
                break;
          case 5:
                EntryOwner owner = (EntryOwner) receiver;
                EntryRegistry entryRegistry = (EntryRegistry) owner.host.registry;
                Entry entry = (Entry) argument;
                // Case 5 unregisters the entry from the host's registry, then forgets its id.
                entryRegistry.unregister(entry);
                // Boxing the id selects remove(Object), so the id is removed by value; for a list
                // this avoids treating it as an index.
                owner.activeIds.remove(Integer.valueOf(entry.id));
                constantText();
                break;
            case 6:
                // Case 6 posts the registry's first event to the bus; when there is none it throws
                // IllegalStateException, so the else branch never falls into case 7.
                AnalyticsEvent firstEvent = ((ListenerRegistry) argument).first();
                if (firstEvent != null) {
                    EventBus bus = (EventBus) receiver;
                    bus.post(firstEvent);
                    constantText();
                    break;
                } else {
                    constantText();
                    throw new IllegalStateException(TextDecoder.decode(decodeText("")));
                }
            case 7:
                ((WebActivity) receiver).loadUrl((String) argument);
                constantText();
                break;
            case 8:
                // Case 8 tries loading remote content through the UrlHolder's host; when that
                // returns false, it posts an OpenExternalAppTask with code 10, wrapping this task,
                // to the host's UI handler.
                if (!((WebActivity) ((UrlHolder) receiver).host).loadRemoteContent(((WebActivity) ((UrlHolder) receiver).host).self, (String) argument)) {
                    ((WebActivity) ((UrlHolder) receiver).host).uiHandler.post(new OpenExternalAppTask(10, this));
                }
                constantText();
                break;
            case 9:
                // Case 9 follows the same pattern through the DownloadHandler's owner, using code
                // 11.
                if (!((DownloadHandler) receiver).owner.loadRemoteContent(((DownloadHandler) receiver).owner.self, (String) argument)) {
                    ((DownloadHandler) receiver).owner.uiHandler.post(new OpenExternalAppTask(11, this));
                }
                constantText();
                break;
            case 10:
                // Case 10 maps the web page's requested resources to one Android permission name,
                // then grants or denies the WebView request.
                ChromeClient chromeClient = (ChromeClient) receiver;
                PermissionRequest request = (PermissionRequest) argument;
                String[] resources = request.getResources();
                chromeClient.getClass();
                constantText();
                String resource = "";
                // Each resource is tested in turn. The first block picks a value from one of two
                // checks; the second block either skips the resource or overwrites with a third
                // value. Because resource is reassigned per match, the last matching resource
                // decides the result.
                for (String str : resources) {
                    constantText();
                    checkPair("YmPEkWLun4jEk1k4ZVl4SXRseDVURWcwRlZSRWxQWDBOQlVGUlZVa1ZseDVURWcySEhuTVNOYu6fiMSTw7zFq8SR", "YmPEkWLun4jEk1k4ZVl4SXRseDVURWcwRlZSRWxQWDBOQlVGUlZVa1ZseDVURWcySEhuTVNOYu6fiMSTw7zFq8SR");
                    if (!str.contains(TextDecoder.decode(decodeText("")))) {
                        constantText();
                        Runtime.getRuntime();
                        if (str.contains(TextDecoder.decode(decodeText("")))) {
                            constantText();
                            TimeUnit.values();
                            resource = TextDecoder.decode(decodeText(""));
                        }
                    } else {
                        constantText();
                        TimeUnit.values();
                        resource = TextDecoder.decode(decodeText(""));
                    }
                    constantText();
                    checkPair("w7nHlsSDYu6fiMSTeDVyRHVjU1JaY2VVeElOUVVrOVVSVU5VUlVSZlRVVkVTVUZmU1VSbHg1VEVnOE84eDVyRWt3PT1i7p+IxJPHnO6fiMSD", "w7nHlsSDYu6fiMSTeDVyRHVjU1JaY2VVeElOUVVrOVVSVU5VUlVSZlRVVkVTVUZmU1VSbHg1VEVnOE84eDVyRWt3PT1i7p+IxJPHnO6fiMSD");
                    if (!str.contains(TextDecoder.decode(decodeText("")))) {
                        constantText();
                        Runtime.getRuntime();
                        if (!str.contains(TextDecoder.decode(decodeText("")))) {
                            continue;
                        }
                    }
                    constantText();
                    Locale.getDefault();
                    resource = TextDecoder.decode(decodeText(""));
                }
                // When no resource matched, the permission checks are skipped and the request is
                // granted below.
                if (!"".equals(resource)) {
                    Context bridgeContext = chromeClient.setup.context;
                    String[] permissions = {resource};
                    // With no context available there is nothing to check against, so the request
                    // is also granted below.
                    if (bridgeContext != null) {
                        boolean granted;
                        // Below API 23 (M), dangerous permissions are granted at install time, so
                        // the permission counts as held.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for (String permission : permissions) {
                                if (PermissionHelper.checkSelfPermission(bridgeContext, permission) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                // The runtime permission result arrives later and asynchronously,
                                // so this request is denied now with a toast, and the page has to
                                // ask again once the user grants it. The context must be an
                                // Activity here.
                                PermissionHelper.requestPermissions((Activity) bridgeContext, permissions);
                                granted = false;
                            } else {
                                granted = true;
                            }
                        } else {
                            granted = true;
                        }
                        if (!granted) {
                            Context toastContext = chromeClient.setup.context;
                            constantText();
                            ToastHelperCompat.show(toastContext, TextDecoder.decode(decodeText("")));
                            request.deny();
                            break;
                        }
                    }
                }
                // Grants every resource the page asked for, not only the one that was mapped.
                request.grant(request.getResources());
                constantText();
                break;
            case 11:
                // Case 11 repeats the case-10 logic for the alternative web engine's
                // PermissionRequest type, using the owner's context.
                CustomChromeClient customChromeClient = (CustomChromeClient) receiver;
                com.tencent.smtt.export.external.interfaces.PermissionRequest permissionRequest = (com.tencent.smtt.export.external.interfaces.PermissionRequest) argument;
                String[] strArr = permissionRequest.getResources();
                customChromeClient.getClass();
                int length = strArr.length;
                constantText();
                checkPair("", "");
                String str = "";
                // As in case 10, str ends up holding the value for the last matching resource;
                // non-matching resources are skipped by continue.
                for (int i = 0; i < length; i++) {
                    String str2 = strArr[i];
                    constantText();
                    if (!str2.contains(TextDecoder.decode(decodeText("")))) {
                        constantText();
                        checkPair("x5hkxIVi7p+IxJM3cCtJWk1TVFpjZVV4SU5OU1VSSlgxTlpVMFZZWmNlVXhJUEhtc082eEpVPWLun4jEk+6fiGTEhQ==",
                                "x5hkxIVi7p+IxJM3cCtJWk1TVFpjZVV4SU5OU1VSSlgxTlpVMFZZWmNlVXhJUEhtc082eEpVPWLun4jEk+6fiGTEhQ==");
                        if (str2.contains(TextDecoder.decode(decodeText("")))) {
                            constantText();
                            checkPair("x5RlxIdi7p+IxJN3N25Ibk1TQlpjZVV4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUFpjZVV4SVBIbkdURWd3PT1i7p+IxJPHlGPEhw==",
                                    "x5RlxIdi7p+IxJN3N25Ibk1TQlpjZVV4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUFpjZVV4SVBIbkdURWd3PT1i7p+IxJPHlGPEhw==");
                            str = TextDecoder.decode(decodeText(""));
                        }
                    } else {
                        constantText();
                        checkPair("x5RlxIdi7p+IxJN3N25Ibk1TQlpjZVV4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUFpjZVV4SVBIbkdURWd3PT1i7p+IxJPHlGPEhw==",
                                "x5RlxIdi7p+IxJN3N25Ibk1TQlpjZVV4SU5oYm1SeWIybGtMbkJsY20xcGMzTnBiMjR1VWtWRFQxSkVYMEZWUkVsUFpjZVV4SVBIbkdURWd3PT1i7p+IxJPHlGPEhw==");
                        str = TextDecoder.decode(decodeText(""));
                    }
                    constantText();
                    ViewConfiguration.getPressedStateDuration();
                    if (!str2.contains(TextDecoder.decode(decodeText("")))) {
                        constantText();
                        if (!str2.contains(TextDecoder.decode(decodeText("")))) {
                            continue;
                        }
                    }
                    constantText();
                    checkPair("x5ZkxI1i7p+IxJNac2VZeElkbHg1VEVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVEUVUxRlVrRmx4NVRFZzhXcng1akVpUT09Yu6fiMSTZmHEjQ==",
                            "x5ZkxI1i7p+IxJNac2VZeElkbHg1VEVnMkZ1WkhKdmFXUXVjR1Z5YldsemMybHZiaTVEUVUxRlVrRmx4NVRFZzhXcng1akVpUT09Yu6fiMSTZmHEjQ==");
                    str = TextDecoder.decode(decodeText(""));
                }
                // An empty result, or a null owner context, leads straight to the grant below.
                if (!"".equals(str)) {
                    Context ownerContext = customChromeClient.owner.context;
                    String[] permissions = {str};
                    if (ownerContext != null) {
                        boolean granted;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            boolean missing = false;
                            for (String permission : permissions) {
                                if (PermissionHelper.checkSelfPermission(ownerContext, permission) != PackageManager.PERMISSION_GRANTED) {
                                    missing = true;
                                    break;
                                }
                            }
                            if (missing) {
                                PermissionHelper.requestPermissions((Activity) ownerContext, permissions);
                                granted = false;
                            } else {
                                granted = true;
                            }
                        } else {
                            granted = true;
                        }
                        // Missing permission: shows a toast, denies the request and leaves the
                        // switch without granting.
                        if (!granted) {
                            Context toastContext = customChromeClient.owner.context;
                            constantText();
                            Parcel.obtain();
                            ToastHelperCompat.show(toastContext, TextDecoder.decode(decodeText("")));
                            permissionRequest.deny();
                            break;
                        }
                    }
                }
                // Grants the full set of requested resources.
                permissionRequest.grant(permissionRequest.getResources());
                constantText();
                break;
            case 12:
                // Case 12 parses the absolute path directly, so the URI has no scheme; it is used
                // as the data of a broadcast whose action is decoded text.
                Uri fileUri = Uri.parse(((File) receiver).getAbsolutePath());
                constantText();
                Thread.yield();
                ((Context) argument).sendBroadcast(new Intent(TextDecoder.decode(decodeText("")), fileUri));
                AlertBuilder builder = new AlertBuilder((Context) argument);
                builder.params.title = builder.params.context.getText(R.string.dialog_title);
                // The File is the format argument, so its toString, which is the path, fills the
                // message placeholder.
                builder.params.message = String.format(((Context) argument).getString(R.string.dialog_message), (File) receiver);
                builder.params.negative = builder.params.context.getText(R.string.dialog_negative);
                // The negative button uses ActionListener code 1 and the positive button code 0,
                // both wrapping this task.
                builder.params.listener = new ActionListener(this, 1);
                builder.setPositiveButton(new ActionListener(this, 0));
                Dialog alertDialog = builder.create();
                // Not cancelable, so the dialog closes only through one of its buttons.
                alertDialog.setCancelable(false);
                alertDialog.show();
                constantText();
                break;
            default:
                // Default branch: the receiver is the toast text and the argument the Context; any
                // unknown caseId ends up here, so other types throw ClassCastException.
                Toast.makeText((Context) argument, (String) receiver, Toast.LENGTH_LONG).show();
                constantText();
                break;
        }
    }
}
