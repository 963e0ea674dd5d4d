/*
 * Applies shared handling to a Retrofit observable. It records the subscription, turns any error
 * into an ApiException, runs the work on the IO scheduler and delivers results on the Android main
 * thread. As a lifecycle observer it disposes every recorded subscription when its owner reaches
 * ON_DESTROY.
 */
package com.jalvator.ads.optLib.net;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ResponseTransformer<T> implements ObservableTransformer<T, T>, LifecycleObserver {
    /**
     * Collects the upstream subscriptions. Once it is disposed, any later add disposes its
     * argument at once, so a request subscribed after ON_DESTROY is cancelled immediately.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    @Override
    public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
        return upstream
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        disposables.add(disposable);
                    }
                })
                .onErrorResumeNext(new Function<Throwable, Observable<T>>() {
                    @Override
                    public Observable<T> apply(@NonNull Throwable throwable) throws Exception {
                        // Because the error is wrapped here, downstream error handlers receive an
                        // ApiException rather than the raw network or parsing exception.
                        ApiException apiException = ApiException.handleException(throwable);
                        return Observable.error(apiException);
                    }
                })
                .flatMap(new Function<T, Observable<T>>() {
                    @Override
                    public Observable<T> apply(@NonNull T t) throws Exception {
                        return Observable.just(t);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        // The check skips a second dispose when ON_DESTROY has already been handled.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }
}
