// Stand-in for RxCache CacheStrategy: the strategies the app uses.
package com.zchu.rxcache.stategy;

import com.zchu.rxcache.RxCache;
import com.zchu.rxcache.data.CacheResult;
import com.zchu.rxcache.data.ResultFrom;

import java.lang.reflect.Type;

import io.reactivex.Observable;

public final class CacheStrategy {
    private CacheStrategy() {
    }

    /** The source first, its values saved; when it fails, the cached value, else the source's error. */
    public static IObservableStrategy firstRemote() {
        return new IObservableStrategy() {
            @Override
            public <T> Observable<CacheResult<T>> execute(RxCache rxCache, String key, Observable<T> source, Type type) {
                return source.flatMap(value -> rxCache.save(key, value).map(saved -> new CacheResult<>(ResultFrom.Remote, value)))
                        .onErrorResumeNext((Throwable error) -> rxCache.<T>load(key, type).switchIfEmpty(Observable.error(error)));
            }
        };
    }
}
