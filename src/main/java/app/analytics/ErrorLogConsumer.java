/*
 * RxJava consumer that casts each value to Throwable and prints its stack trace; any other value
 * type throws ClassCastException.
 */
package app.analytics;

import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer implements Consumer {
    @Override
    public void accept(Object throwable) throws Exception {
        ((Throwable) throwable).printStackTrace();
    }
}
