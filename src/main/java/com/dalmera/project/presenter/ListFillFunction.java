/*
 * An RxJava mapping step that passes its input array and a held list to
 * HousingAnalysisPresenter.applyRouteDurations, then emits that same list.
 */
package com.dalmera.project.presenter;

import io.reactivex.functions.Function;

import java.util.List;

public final class ListFillFunction implements Function {
    public final List items;

    public ListFillFunction(List items) {

        this.items = items;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The input must be an Object array, or the cast throws ClassCastException.
        Object[] t1 = (Object[]) o;
        HousingAnalysisPresenter.applyRouteDurations(items, t1);
        return items;
    }
}
