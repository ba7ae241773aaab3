/*
 * forceLoad runs buildList through loadInBackground, and deliverResult keeps each result in data.
 * A later start hands that copy back at once and reloads only when the content changed or nothing
 * is cached. Stopping cancels the running load, and reset drops the cache.
 */
package fr.ralmezo.monpotager.data.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that builds its data in the background and keeps the last result.
 */
public abstract class AbstractDataLoader<T> extends AsyncTaskLoader<T> {

    private T data;

    public AbstractDataLoader(Context context) {
        super(context);
    }

    /**
     * Builds the data, on the loader's background thread.
     */
    protected abstract T buildList();

    @Override
    public T loadInBackground() {
        return buildList();
    }

    @Override
    public void deliverResult(T data) {
        // Kept even while stopped, so that the next onStartLoading can hand it back without
        // loading again.
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        // A null result counts as nothing cached, so a buildList that returns null is run again at
        // every start.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
