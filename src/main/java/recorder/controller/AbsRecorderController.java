/*
 * Base class holding three observer callbacks, each null until a subclass assigns it. T types the
 * data source.
 */
package recorder.controller;

import app.callbacks.ActionCallback;
import app.callbacks.RecordDataSource;
import app.callbacks.ErrorCallback;

public abstract class AbsRecorderController<T> {
    public RecordDataSource<T> controllerObserver = null;
    public ActionCallback waveObserver = null;
    public ErrorCallback recordInfoSaveObserver = null;
}
