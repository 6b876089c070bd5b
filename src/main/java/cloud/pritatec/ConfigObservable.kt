/*
 * Ties a config query to the state of its ConfigTrace, so results come back as a stream that is
 * re-queried each time the config fires. query registers this instance with the trace and returns
 * a mapped Observable subscribed on the IO scheduler. The trace calls invoke with status codes,
 * and invoke decides whether to fire; subscribing fires at once if the state already allows it.
 * Each fire emits the query name, which makes the map step run executeQuery again. Empty or
 * unmatched results are sent as errors through onError, and disposing removes this instance from
 * the trace's observers.
 */
package cloud.pritatec

import app.cloud.area.CloudConfigCtrl
import app.dbutil.ConfigTrace
import app.dbutil.RequestParams
import app.dbutil.isConfigChanged
import app.dbutil.isConfigFailed
import app.dbutil.isConfigLoaded
import app.observable.ErrorConsumer
import app.observable.Observable
import app.observable.Scheduler
import app.observable.Source2
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @desc : 一个Config一个，当云控数据状态变化时 fire ， 可能多次执行查询
 */
class ConfigObservable<T>(private val cloudConfig: CloudConfigCtrl, queryName: String) :
    BaseObservable<T>(cloudConfig, queryName),
    (Any) -> Unit, ErrorConsumer {

    /**
     * Set by every fireEvent and never reset here, so the first-time branch in invoke can fire at
     * most once.
     */
    private val fired = AtomicBoolean(false)
    private val state: ConfigTrace = cloudConfig.getConfigTrace(queryName)

    private val observable: Observable<String> =
        Observable(source = object : Source2<String> {
            override fun subscribe(l: (item: String) -> Unit) {
                val state = state.netResult
                // After init, a subscription fires only for a loaded or failed state. Before init,
                // it fires only when the state has changed or failed.
                if (cloudConfig.initialized.get()) {
                    //init finished , fire Event with current state
                    if (state.isConfigLoaded() || state.isConfigFailed()) {
                        fireEvent("onConfigSubscribed, fireEvent user localResult ${this@ConfigObservable.state.describe(false)}")
                    }
                } else {
                    if (!state.isConfigChanged() && !state.isConfigFailed()) {
                        cloudConfig.logger.info(logTag, "onConfigSubscribed, wait for Init ...")
                    } else {
                        fireEvent("onConfigSubscribed, fireEvent with netResult $state")
                    }
                }
            }

        }, ondispose = {
            synchronized(state.observers) {
                // Removal is done while holding the lock on the observers collection.
                state.observers.remove(this)
            }
            cloudConfig.logger.info(logTag, "onDisposed, unregister current observable ... ")
        })


    /**
     * The source query is run again on every emission, so a caller receives one result for each
     * fire.
     */
    override fun <R> query(queryParams: RequestParams, adapter: QueryResultAdapter):R {
        // cache Observable for current queryName
        state.register(this)

        val scheduler = Scheduler.IO
        return observable
            .subscribeOn(scheduler)
            .map {
                executeQuery<R>(queryParams, adapter)?.let {
                    return@map if (it is File) {
                        // A File with an empty name counts as no match: the error goes to the
                        // observable and the map yields null.
                        if (it.name.isEmpty()) {
                            onError(IllegalStateException("未匹配到符合条件的文件"))
                            null
                        } else {
                            it
                        }
                    } else {
                        it
                    }
                } ?: run {
                    // A null result from executeQuery is also reported as an error.
                    onError(IllegalStateException("未匹配到符合条件的数据"))
                    null
                }
            } as R
    }


    private fun fireEvent(msg: String) {
        // The emitted name is only a trigger, because the map step ignores its input.
        observable.onNext(queryName)
        fired.set(true)
        cloudConfig.logger.info(logTag, msg)
    }

    override fun invoke(target: Any) {
        // Example: a code of 250 with errorCode -3 fires even if the config has not changed, while
        // 250 with errorCode 0 falls through to the branches below.
        val state = (target as Number).toInt()
        // 配置变化，或结果码 >= 200 且处于这些错误码时直接 fire
        if (state.isConfigChanged() || (state >= 200 && (this@ConfigObservable.state.errorCode == -8
                    || this@ConfigObservable.state.errorCode == -3
                    || this@ConfigObservable.state.errorCode == -1
                    || this@ConfigObservable.state.errorCode == -11
                    || this@ConfigObservable.state.errorCode == -12))
        ) {
            fireEvent("onConfigChanged, fireEvent with state: ${this@ConfigObservable.state.describe(false)}...")
            // 初次
        } else if (cloudConfig.initialized.get() && !fired.get()) {
            // fire once when init
            when {
                // 成功 && !fireUntilFetched
                state.isConfigLoaded() && !cloudConfig.fireUntilFetched -> {
                    // When fireUntilFetched is true, a loaded state does not fire here, and only a
                    // change or a failure does.
                    fireEvent("onConfigLoaded, fireEvent for first time, state: ${this@ConfigObservable.state.describe(false)}")
                }
                // 失败
                state.isConfigFailed() -> {
                    // A failure fires the first time whatever fireUntilFetched is set to.
                    fireEvent("onConfigFailed, fireEvent for first time, state: ${this@ConfigObservable.state.describe(true)}")
                }
                else -> {
                    cloudConfig.logger.info(
                        logTag,
                        "onConfigStateChanged,  need not fireEvent, state: ${this@ConfigObservable.state.describe(false)}"
                    )
                }
            }

            // 其他状态
        } else {
            // Reached before init finishes, or after a first fire when the state has not changed.
            cloudConfig.logger.info(
                logTag,
                "onConfigStateChanged,  needn't fireEvent, state: ${this@ConfigObservable.state.describe(false)}"
            )
        }
    }

    /**
     * query's map step calls this, so match errors end the caller's stream.
     */
    override fun onError(e: Throwable) {
        observable.onError(e)
    }

}
