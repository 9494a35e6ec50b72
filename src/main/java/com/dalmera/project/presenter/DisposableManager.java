/*
 * Keeps subscriptions in one static CompositeDisposable shared by the whole process; add is its
 * only method, and the set lives as long as the class stays loaded.
 */
package com.dalmera.project.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Holds subscriptions that outlive a single screen. */
public class DisposableManager {
    private static final CompositeDisposable disposables = new CompositeDisposable();

    public static void add(Disposable disposable) {
        disposables.add(disposable);
    }
}
