/*
 * Implements the holder's factory callback: every build call returns a fresh Loader, handed the
 * pool, key, manager and context unchanged, as the Engine.
 */
package app.factory;

import android.content.Context;

import androidx.annotation.NonNull;

import app.factory.manager.FactoryHolder;
import app.factory.manager.Key;
import app.factory.manager.Manager;
import app.loader.Loader;

public final class EngineFactory implements FactoryHolder.Factory {
    @NonNull
    @Override
    public Engine build(@NonNull Pool pool, @NonNull Key key, @NonNull Manager manager, @NonNull Context context) {
        return new Loader(pool, key, manager, context);
    }
}
