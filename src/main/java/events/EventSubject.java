/*
 * Wraps an RxJava PublishSubject, with instances made through create(). onNext, emit and publish
 * all forward the value unchanged.
 */
package events;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Hot stream of events: every subscriber gets the values published after it subscribed.
 */
public class EventSubject<T> {
    private final PublishSubject<T> subject;

    private EventSubject() {
        this.subject = PublishSubject.create();
    }

    public static <T> EventSubject<T> create() {
        return new EventSubject<>();
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    public void emit(T value) {
        subject.onNext(value);
    }

    public void publish(T value) {
        subject.onNext(value);
    }

    public Subscription subscribe(Action1<? super T> action) {
        return subject.subscribe(action);
    }

    /**
     * The returned Observable hides the subject, so callers can listen but cannot push values
     * through it.
     */
    public Observable<T> asObservable() {
        return subject.asObservable();
    }
}
