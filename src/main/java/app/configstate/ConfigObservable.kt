/*
 * Wraps an entity query in an Observable that emits the entity name whenever the ConfigEntry's
 * state makes a result worth delivering, and maps each emission to a fresh query. query registers
 * this object as an observer of the entry and returns the mapped stream. State changes then arrive
 * through invoke, and subscribing fires at once when the state is already settled. Disposing the
 * stream removes this object from the entry's observer list.
 */
package app.configstate

import app.env.CloudConfig2
import checkupdate.ConfigEntry
import checkupdate.ConfigStates
import checkupdate.QueryParams
import java.util.concurrent.atomic.AtomicBoolean
import app.logger.SdkLogger
import observable.ErrorObserver
import observable.Observable
import observable.OnSubscribe
import observable.Scheduler

internal class ConfigObservable<T : Any>(
    val cloudConfig2: CloudConfig2,
    entityName: String
) : EntityQuery<T>(cloudConfig2, entityName), ((Any?) -> Unit), ErrorObserver {


    /**
     * Set by fireEvent; once true, the first-load and first-failure branches in invoke no longer
     * fire.
     */
    private val fetched = AtomicBoolean(false)
    private val state: ConfigEntry = cloudConfig2.getConfigEntity(entityName)

    private val observable: Observable<String>

    init {

        // Runs on subscribe: it emits at once when the state is already final, otherwise it waits
        // for invoke to fire later.
        observable = Observable.factory.create(object : OnSubscribe<String> {
            override fun call(subscriber: (String) -> Unit) {
                val netState = state.netState

                if (cloudConfig2.ready.get()) {
                    // 1. 已经初始化

                    // 1.1 加载或失败， 直接返回
                    if (ConfigStates.isLoaded(netState) || ConfigStates.isFailed(netState)) {
                        fireEvent("onConfigSubscribed, fireEvent user localResult ${state.describe(false)}")
                    }
                } else {
                    // 1. 未初始化

                    // 1.2 不论初始化和失败，都直接返回
                    if (ConfigStates.isReady(netState) || ConfigStates.isFailed(netState)) {
                        fireEvent("onConfigSubscribed, fireEvent with netResult $netState")
                    } else {
                        SdkLogger.verbose(
                            cloudConfig2.logger,
                            tag,
                            "onConfigSubscribed, wait for Init ..."
                        )
                    }
                }
            }
        }, {
            // Dispose callback; it removes this object while holding the observers list's lock, so
            // the removal does not interleave with other code that synchronizes on that list.
            synchronized(state.observers) {
                state.observers.remove(this)
            }
            SdkLogger.verbose(cloudConfig2.logger, tag, "onDisposed, unregister current observable ... ")
        })
    }

    override fun <R> query(queryParams: QueryParams, adapter: Adapter): R {
        // 1. 注册监听器
        state.addObserver(this)

        // Each emission runs a new query on the io scheduler; a null result reports an
        // IllegalStateException to subscribers and maps to null.
        val keyQuery = observable.subscribeOn(Scheduler.io).map {
            doQuery<T?>(queryParams, adapter) ?: run {
                onError(IllegalStateException("未匹配到符合条件的数据"))
                null
            }
        }

        // The caller receives the mapped Observable typed as R, so R is expected to be that
        // observable type.
        return keyQuery as R

    }

    /**
     * Emitting the entity name makes the map in query run a fresh query, and fetched records that
     * an event went out.
     */
    private fun fireEvent(msg: String) {
        observable.emit(entityName)
        fetched.set(true)
        SdkLogger.verbose(cloudConfig2.logger, tag, msg)
    }

    override fun invoke(p1: Any?) {
        // p1 carries the new state code as a Number; this local shadows the ConfigEntry field,
        // which is reached through this.state.
        val state = (p1 as Number).toInt()

        // 1. 先得是失败或者加载
        if (ConfigStates.isReady(state)) {
            fireEvent("onConfigChanged, fireEvent with state: ${this.state.describe(false)}...")
        } else {
            // Outside ready states, a state of at least 200 still fires when the entry's status is
            // one of the listed codes, whatever fetched says; e.g. state 200 with status -3 fires.
            val shouldFire = state >= 200 &&
                (this.state.status == -8 ||
                        this.state.status == -3 ||
                        this.state.status == -1 ||
                        this.state.status == -11 ||
                        this.state.status == -12
                    )
            if (shouldFire) {
                fireEvent("onConfigChanged, fireEvent with state: ${this.state.describe(false)}...")
            } else {
                when {
                    // 当前已经初始化
                    cloudConfig2.ready.get() && !fetched.get() -> {
                        when {
                            // 已经加载, 且不是只检测更新的初始化, 需要正常分发
                            ConfigStates.isLoaded(state) && !cloudConfig2.fireUntilFetched -> {
                                fireEvent("onConfigLoaded, fireEvent for first time, state: ${this.state.describe(false)}")
                            }

                            // 已经有失败的数据,  并且没有结果
                            ConfigStates.isFailed(state) -> {
                                fireEvent(
                                    "onConfigFailed, fireEvent for first time, state: ${this.state.describe(true)}"
                                )
                            }

                            // 默认的数据都不用分发
                            else -> {
                                SdkLogger.verbose(
                                    cloudConfig2.logger,
                                    tag,
                                    "onConfigStateChanged,  need not fireEvent, state: ${this.state.describe(false)}"
                                )
                            }
                        }

                    }

                    // 其他状态，都不分发
                    else -> {
                        SdkLogger.verbose(
                            cloudConfig2.logger,
                            tag,
                            "onConfigStateChanged,  needn't fireEvent, state: ${this.state.describe(false)}"
                        )
                    }
                }
            }
        }

    }

    /**
     * Errors go to the observable, so subscribers of the query stream receive them.
     */
    override fun onError(e: Throwable) {
        observable.onError(e)
    }

}
