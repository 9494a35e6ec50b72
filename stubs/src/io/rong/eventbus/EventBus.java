// Stand-in for IMKit's bundled event bus: post(event) calls each registered subscriber's public one-argument
// onEvent*(T) methods whose T accepts the event, on the main thread (at once when posted there).
package io.rong.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    /** Stand-in only: RongIM.init starts a new app process's bus with no subscribers. */
    public void unregisterAll() {
        subscribers.clear();
    }

    public void post(Object event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> post(event));
            return;
        }
        for (Object s : subscribers)
            for (Method m : s.getClass().getMethods())
                if (m.getName().startsWith("onEvent") && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.setAccessible(true);
                        m.invoke(s, event);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                }
    }
}
