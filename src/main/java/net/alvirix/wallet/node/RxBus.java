/*
 * Process-wide publish/subscribe channel built on an RxJava PublishSubject: send pushes objects
 * in, and toObserverable gives each subscriber only objects of a chosen class, delivered on the
 * Android main thread. A subscriber receives only what is sent after it subscribes.
 */
package net.alvirix.wallet.node;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * RxBus 发布订阅
 */
public class RxBus {

    private final Subject subject;
    private static volatile RxBus instance;

    public RxBus() {
        // SerializedSubject lets several threads call send without their onNext calls overlapping.
        subject = new SerializedSubject<>(PublishSubject.create());
    }

    public static RxBus getDefault() {
        RxBus r = instance;
        if (null == instance)
            synchronized (RxBus.class) {
                r = instance;
                if (null == instance) {
                    r = new RxBus();
                    instance = r;
                }
            }
        return r;
    }

    public void send(Object object) {
        // A null object is dropped instead of being emitted.
        if (null != object)
            subject.onNext(object);
    }

    public void send(Object... objs) {
        if (null != objs)
            for (int i = 0; i < objs.length; i++)
                subject.onNext(objs[i]);
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> toObserverable(Class<T> filterClazz) {
        return subject.ofType(filterClazz)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
