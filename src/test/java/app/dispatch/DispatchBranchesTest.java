/*
 * Runs each numbered case of DispatchTask, each kind of ActionClickListener and the first
 * FocusChangeHandler kind against small real or recording targets, then checks the effect each
 * branch leaves. Most tests record what reaches a callback in the shared calls list, through a
 * Window.Callback proxy, listeners or an event-bus subscriber. After each test, the static state
 * these branches touch is reset: the cached reflection methods and the request factory's cancelled
 * flag. The bus subscriber and any WebActivity built through web() are cleaned up at the same
 * time.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toolbar;

import androidx.appcompat.widget.SearchView;

import action.ItemAction;
import analytics.AnalyticsEvent;
import analytics.ListenerRegistry;
import app.WebActivity;
import bus.EventBus;
import compat.ActivityCallbacks;
import compat.ReflectionCache;
import entries.Entry;
import entries.EntryOwner;
import menu.ToolbarMenuItem;
import request.RequestFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DispatchBranchesTest {

    /**
     * Shared recorder filled by proxies, listeners and the subscriber; JUnit makes a new instance
     * per test method, so each test starts with an empty list.
     */
    private final List<Object> calls = new ArrayList<>();
    /**
     * Kept so the activity can be destroyed after the test.
     */
    private ActivityController<WebActivity> controller;
    private EventBus.Subscriber subscriber;

    /** Case 3's target: records (receiver, flag), or fails. */
    public static final class Target {
        /**
         * Each call appends the receiver and then the flag, in that order.
         */
        final List<Object> got = new ArrayList<>();
        public void call(Object receiver, Boolean flag) { got.add(receiver); got.add(flag); }
        public void fail(Object receiver, Boolean flag) { throw new IllegalStateException("boom"); }
    }

    @After
    public void reset() {
        // These statics outlive the test instance, so values one test sets would otherwise reach
        // the next.
        ReflectionCache.primaryMethod = null;
        ReflectionCache.fallbackMethod = null;
        RequestFactory.defaultConfig.cancelled = false;
        if (subscriber != null) EventBus.getInstance().unregister(subscriber);
        if (controller != null) controller.destroy();
    }

    private WebActivity web() {
        controller = Robolectric.buildActivity(WebActivity.class).setup();
        return controller.get();
    }

    /** A window callback that records each (featureId, item) handed to onMenuItemSelected. */
    private Window.Callback windowCallback() {
        // Every other method returns false when its return type is boolean and null otherwise,
        // since returning null for a primitive boolean would fail when the proxy unboxes it.
        return (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Window.Callback.class},
                (p, m, a) -> {
                    if (m.getName().equals("onMenuItemSelected")) calls.addAll(Arrays.asList(a));
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    @Test
    public void case0ShowsThePendingPopupOnlyOnAnAttachedViewAndClearsIt() {
        WebActivity activity = web();
        // This content view is never attached to a window: the popup must not be shown, yet both
        // the current and the pending popup slots end up null.
        ChromeClientImpl detached = new ChromeClientImpl();
        detached.contentView = new View(activity);
        PopupRequest unshown = new PopupRequest(new View(activity), activity.addressEditText);
        detached.pendingPopup = unshown;
        new DispatchTask(detached, 0, unshown).run();
        assertFalse(unshown.isShowing());
        assertNull(detached.popup);
        assertNull(detached.pendingPopup);

        ChromeClientImpl client = new ChromeClientImpl();
        // The back button sits in the activity's window, so this time the popup is shown and
        // becomes the client's current popup.
        client.contentView = activity.backButton;
        PopupRequest popup = new PopupRequest(new View(activity), activity.addressEditText);
        client.pendingPopup = popup;
        new DispatchTask(client, 0, popup).run();
        assertTrue(popup.isShowing());
        assertSame(popup, client.popup);
        assertNull(client.pendingPopup);
        // Dismissed so the shown popup does not outlive the test's window.
        popup.dismiss();
    }

    @Test
    public void cases1And2SetTheOwnerAndUnregisterTheCallbacks() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityCallbacks callbacks = new ActivityCallbacks();
        Object owner = new Object();
        // Case 1 stores the task's first argument as the callbacks' owner.
        new DispatchTask(owner, 1, callbacks).run();
        assertSame(owner, callbacks.owner);

        app.registerActivityLifecycleCallbacks(callbacks);
        // Case 2 unregisters the callbacks from the application, checked through the platform's
        // private list of registered callbacks.
        new DispatchTask(callbacks, 2, app).run();
        List<?> registered = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertFalse(registered.contains(callbacks));
    }

    @Test
    public void case3InvokesTheCachedMethodAndLogsItsFailure() throws Exception {
        Target target = new Target();
        Object receiver = new Object();
        // Case 3 calls the cached fallback method on the target with the receiver and false.
        ReflectionCache.fallbackMethod = Target.class.getMethod("call", Object.class, Boolean.class);
        new DispatchTask(receiver, 3, target).run();
        assertEquals(Arrays.asList(receiver, false), target.got);

        ReflectionCache.fallbackMethod = Target.class.getMethod("fail", Object.class, Boolean.class);
        // A throwing target does not fail the run: the InvocationTargetException wrapping its
        // exception is logged instead.
        new DispatchTask(receiver, 3, target).run();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.throwable instanceof InvocationTargetException
                && "boom".equals(item.throwable.getCause().getMessage())));
    }

    @Test
    public void case4DeliversTheEventToItsListenersAndRejectsNull() {
        ListenerRegistry registry = new ListenerRegistry(1);
        // Registers one listener that records whatever it receives.
        registry.map.put("", new LinkedList<>(List.of(calls::add)));
        AnalyticsEvent event = new AnalyticsEvent(5);
        // Case 4 hands the event to the registered listeners, here producing one call with the
        // event itself.
        new DispatchTask(registry, 4, event).run();
        assertEquals(List.of(event), calls);
        // A null event is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new DispatchTask(registry, 4, null).run());
    }

    @Test
    public void case5UnregistersTheEntryAndForgetsItsId() {
        EntryOwner owner = new EntryOwner();
        Entry entry = new Entry(7);
        owner.host.registry.entries.put(7, entry);
        owner.host.registry.entries.put(8, new Entry(8));
        // Ids 7 and 8 are both registered and active; only entry 7 is handed to the task.
        owner.activeIds.addAll(Set.of(7, 8));
        // Case 5 removes the entry from the host's registry and its id from the active set,
        // leaving 8 in both.
        new DispatchTask(owner, 5, entry).run();
        assertEquals(Set.of(8), owner.host.registry.entries.keySet());
        assertEquals(Set.of(8), owner.activeIds);
    }

    @Test
    public void case6PostsTheFirstPendingEventAndFailsWithNone() {
        // Kept in a field so reset can unregister it from the shared bus.
        subscriber = calls::add;
        EventBus bus = EventBus.getInstance();
        bus.register(subscriber);
        ListenerRegistry pending = new ListenerRegistry(2);
        pending.add(new AnalyticsEvent(1));
        pending.add(new AnalyticsEvent(2));
        // Case 6 posts only the first of the two pending events, so the subscriber is reached
        // once.
        new DispatchTask(pending, bus, 6).run();
        assertEquals(List.of(pending.get(0)), calls);
        // A task built with only the bus has nothing pending and throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new DispatchTask(bus).run());
    }

    @Test
    public void kinds0And1HandTheItemToTheWindowCallback() {
        Window.Callback callback = windowCallback();
        MenuItem item = new ToolbarMenuItem(RuntimeEnvironment.getApplication(), "item");
        // Kind 0 passes feature id 0 and the action's own item to onMenuItemSelected.
        new ActionClickListener(null, new ItemAction(callback, item), 0).onClick(null);
        assertEquals(Arrays.asList(0, item), calls);

        calls.clear();
        ToolbarWrapper wrapper = new ToolbarWrapper(new Toolbar(RuntimeEnvironment.getApplication()), "Home", callback);
        // The navigation listener does nothing until the wrapper's menu is marked prepared; after
        // that it sends its own home item, titled with the wrapper's text.
        ActionClickListener navigation = new ActionClickListener(wrapper);
        navigation.onClick(null);
        assertTrue(calls.isEmpty());
        wrapper.menuPrepared = true;
        navigation.onClick(null);
        assertEquals(0, calls.get(0));
        assertSame(navigation.target, calls.get(1));
        assertEquals(android.R.id.home, ((MenuItem) calls.get(1)).getItemId());
        assertEquals("Home", ((MenuItem) calls.get(1)).getTitle());
    }

    @Test
    public void kind2SendsTheRequestInTheBackgroundThenSwapsTheNavButtons() {
        WebActivity activity = web();
        ActionClickListener listener = new ActionClickListener(activity, "seed", 2);
        // Records the frames of every thread this (the test) thread creates.
        InheritableThreadLocal<Object> spy = new InheritableThreadLocal<>() {
            @Override protected Object childValue(Object parent) {
                calls.add(Arrays.toString(new Throwable().getStackTrace()));
                return parent;
            }
        };
        // While the value is set, InheritableThreadLocal calls childValue during the construction
        // of each thread this thread creates, so every such thread records the stack that created
        // it.
        spy.set("on");
        try {
            // With the default request config cancelled, the click throws before any thread is
            // created and leaves both buttons as they were.
            RequestFactory.defaultConfig.cancelled = true;
            activity.backButton.setEnabled(true);
            assertThrows(IllegalStateException.class, () -> listener.onClick(null));
            assertTrue(calls.isEmpty());
            assertTrue(activity.backButton.isEnabled());
            assertFalse(activity.forwardButton.isEnabled());

            RequestFactory.defaultConfig.cancelled = false;
            // Otherwise a thread is created from within RequestBuilder.send, and the buttons swap:
            // back becomes disabled and forward enabled.
            listener.onClick(null);
            assertTrue(calls.stream().anyMatch(frames -> ((String) frames).contains("request.RequestBuilder.send")));
            assertFalse(activity.backButton.isEnabled());
            assertTrue(activity.forwardButton.isEnabled());
        } finally {
            // Cleared so threads created later on this thread are no longer recorded.
            spy.remove();
        }
    }

    @Test
    public void focusKind0ForwardsToTheQueryFocusListenerAsTheSearchView() throws Exception {
        // allocateInstance creates the SearchView without running any constructor, so nothing is
        // inflated; the private listener field is then set directly.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        SearchView searchView = (SearchView) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, SearchView.class);
        Field listener = SearchView.class.getDeclaredField("mOnQueryTextFocusChangeListener");
        listener.setAccessible(true);
        listener.set(searchView, (View.OnFocusChangeListener) (v, hasFocus) -> calls.addAll(List.of(v, hasFocus)));
        // Kind 0 calls the query focus listener with the SearchView in place of the view whose
        // focus changed, passing the flag through.
        new FocusChangeHandler(searchView, 0).onFocusChange(new View(RuntimeEnvironment.getApplication()), true);
        assertEquals(List.of(searchView, true), calls);
    }
}
