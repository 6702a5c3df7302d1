package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Tells whether the app may record from the microphone.
 */
object AudioPermissionChecker {
    /**
     * Checks the current runtime grant only; the user may revoke it later.
     */
    fun isRecordAudioPermissionGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
}
