package ai.literal.core.capture

import cafe.adriel.broker.GlobalBroker
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import unnamed.CaptureEvent

/**
 * Publishes every change of the capture state on the [GlobalBroker]
 */
class CaptureEventTypeProperty(initialValue: Int) : ObservableProperty<Int>(initialValue) {

    /**
     * The old value is ignored; only the new state is sent, on every set, even when it is
     * unchanged.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        GlobalBroker.publish(CaptureEvent(newValue))
    }
}
