package app.analytics;

import i.a.p.d_2;

/**
 * Casts its argument to Throwable; any other type throws ClassCastException.
 */
public final class ErrorLogConsumer implements d_2 {
    @Override
    public void accept(Object throwable) throws Exception {
        ((Throwable) throwable).printStackTrace();
    }
}
