package unnamed

import android.content.Context

/**
 * What the host app tells the backend about itself when a session starts.
 */
class BuildInfo(context: Context, val buildIdentifier: String?) {
    val packageName: String = context.packageName

    val appName: String = context.applicationInfo.loadLabel(context.packageManager).toString()

    /**
     * A null versionName is reported as "unknown".
     */
    val appVersion: String = context.packageManager.getPackageInfo(packageName, 0).versionName ?: "unknown"
}
