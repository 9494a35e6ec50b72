package com.dalmera.project.utils.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** App-wide event bus: posts reach every current subscriber of the event's class. */
public class EventBus2 {
    private static final EventBus2 INSTANCE = new EventBus2();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
