package unnamed

/**
 * The one typed lookup into [ComponentRegistry]; throws when no component is registered for [T].
 */
inline fun <reified T : Any> getComponent(): T =
    ComponentRegistry.components[T::class.java] as T? ?: error("Component '${T::class.java}' could not be found")
