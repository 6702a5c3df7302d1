package unnamed

/**
 * Switches the SDK was started with. The constructor is positional (see Literator.start); the
 * fourth and fifth switches are taken but read by nothing.
 */
@Suppress("UNUSED_PARAMETER")
class FeatureFlags(
    val insightsViaTouchEvent: Boolean,
    val recordAudioWithMicrophone: Boolean,
    val showPauseAction: Boolean,
    fourthFlag: Boolean,
    fifthFlag: Boolean,
    @JvmField val notificationIconRes: Int,
    val buildIdentifier: String?
)
