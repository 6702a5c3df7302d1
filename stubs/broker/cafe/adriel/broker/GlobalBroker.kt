// A stand-in for the cafe.adriel.broker event broker library, which no reachable registry serves.
// It holds only what this SDK calls: publish, subscribe and unsubscribe.
package cafe.adriel.broker

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Hands each published event to the subscribers of its exact class, each on its own scope and
 * dispatcher.
 */
object GlobalBroker {

    /** Marks an object that can subscribe; [unsubscribe] drops all of its subscriptions. */
    interface Subscriber

    private class Subscription(
        val subscriber: Subscriber,
        val eventClass: KClass<*>,
        val scope: CoroutineScope,
        val dispatcher: CoroutineDispatcher,
        val callback: (Any) -> Unit
    ) {
        fun deliver(event: Any) {
            scope.launch(dispatcher) { callback(event) }
        }
    }

    private val subscriptions = CopyOnWriteArrayList<Subscription>()
    private val retained = ConcurrentHashMap<KClass<*>, Any>()

    /** With [retain], the event is also kept for later subscribers that ask for it. */
    fun publish(event: Any, retain: Boolean = false) {
        if (retain) {
            retained[event::class] = event
        }
        subscriptions.filter { it.eventClass == event::class }.forEach { it.deliver(event) }
    }

    /** With [emitRetained], the last retained event of [eventClass], if any, is delivered at once. */
    fun <T : Any> subscribe(
        subscriber: Subscriber,
        eventClass: KClass<T>,
        scope: CoroutineScope,
        dispatcher: CoroutineDispatcher,
        emitRetained: Boolean,
        callback: (T) -> Unit
    ) {
        @Suppress("UNCHECKED_CAST")
        val subscription = Subscription(subscriber, eventClass, scope, dispatcher, callback as (Any) -> Unit)
        subscriptions.add(subscription)
        if (emitRetained) {
            retained[eventClass]?.let { subscription.deliver(it) }
        }
    }

    fun unsubscribe(subscriber: Subscriber) {
        subscriptions.removeAll { it.subscriber === subscriber }
    }
}

fun GlobalBroker.Subscriber.unsubscribe() = GlobalBroker.unsubscribe(this)
