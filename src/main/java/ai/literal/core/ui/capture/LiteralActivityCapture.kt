/*
 * Runs the screen-capture consent flow and then starts CaptureService in the foreground with the
 * granted result. An intent with the capture-requested action enters requestCapture, which first
 * asks for microphone permission when the feature flag calls for it, then launches the system
 * consent screen or replays a cached grant. Both paths end in handleCaptureResult, which caches
 * the grant, starts the service and schedules the activity to finish. The grant, the cached
 * projection intent and the latest capture event type survive recreation through the saved state,
 * and the bound service reports the current event type on connect.
 */
package ai.literal.core.ui.capture

import ai.literal.core.R
import ai.literal.core.capture.CaptureService
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import cafe.adriel.broker.GlobalBroker
import cafe.adriel.broker.unsubscribe
import kotlinx.coroutines.Dispatchers
import unnamed.ActivityFinisher
import unnamed.AudioPermissionChecker
import unnamed.CaptureEvent
import unnamed.FeatureFlags
import unnamed.SafeActivityFinisher
import unnamed.getComponent
import unnamed.showLongToast

open class LiteralActivityCapture : AppCompatActivity(), GlobalBroker.Subscriber {
  private var permissionGranted = false
  private var projectionIntent: Intent? = null

  /**
   * Built once when the activity object is constructed; the system consent screen is launched from
   * this intent whenever no cached grant exists.
   */
  private val screenCaptureIntent = getComponent<MediaProjectionManager>().createScreenCaptureIntent()
  /**
   * Latest capture event type, updated from broker events and from the service binder on connect.
   */
  private var captureEvent = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Events are delivered on the main dispatcher within lifecycleScope; onDestroy also
    // unsubscribes explicitly.
    GlobalBroker.subscribe(this, CaptureEvent::class, lifecycleScope, Dispatchers.Main, false, ::onCaptureEventReceived)
    setContentView(R.layout.literal_activity_capture)
    // Only an intent with this action starts the flow; any other launch just shows the layout and
    // binds the service.
    if (intent.action == LITERAL_ACTION_CAPTURE_REQUESTED) {
      requestCapture()
    }
  }

  override fun onStart() {
    super.onStart()
    // BIND_AUTO_CREATE creates the service if it is not running, so its binder can report the
    // event type before any capture starts.
    bindService(Intent(this, CaptureService::class.java), serviceConnection, BIND_AUTO_CREATE)
  }

  override fun onDestroy() {
    unsubscribe()
    unbindService(serviceConnection)
    super.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // These keys must match the ones read in onRestoreInstanceState, so a recreated activity can
    // reuse the grant without showing the consent screen again.
    outState.putBoolean("key.permission.capture.granted", permissionGranted)
    outState.putParcelable("key.intent.capture.granted", projectionIntent)
    outState.putInt("key.action.capture.event", captureEvent)
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    permissionGranted = savedInstanceState.getBoolean("key.permission.capture.granted", false)
    projectionIntent = savedInstanceState.getParcelable("key.intent.capture.granted")
    captureEvent = savedInstanceState.getInt("key.action.capture.event")
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    when (requestCode) {
      REQUEST_CODE_PERMISSION_RECORD_AUDIO -> {
        // all on an empty results array returns true, so an empty result is treated as granted and
        // continues to requestCapture.
        val granted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (granted) {
          requestCapture()
        } else {
          // After a denial, a false rationale flag is read as the user having blocked further
          // prompts, which selects the permanent-denial message.
          val permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)
          val messageId = if (permanentlyDenied) {
            R.string.literal_activity_capture_permissions_permanently_denied
          } else {
            R.string.literal_activity_capture_permissions_denied_once
          }
          showLongToast(getString(messageId), null)
          // Finishing is posted to the main handler, so it runs after this callback returns and
          // the toast is already queued.
          handler.post(ActivityFinisher(this))
        }
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The real consent result and the cached replay from launchScreenCapture both end up in
    // handleCaptureResult.
    handleCaptureResult(requestCode, resultCode, data)
  }

  private fun onCaptureEventReceived(event: CaptureEvent) {
    captureEvent = event.type
  }

  private fun requestCapture() {
    val flags = getComponent<FeatureFlags>()
    // Once the permission is granted, onRequestPermissionsResult calls this method again and the
    // else branch launches capture.
    if (flags.recordAudioWithMicrophone && !AudioPermissionChecker.isRecordAudioPermissionGranted(this)) {
      ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_CODE_PERMISSION_RECORD_AUDIO)
    } else {
      launchScreenCapture(this)
    }
  }

  private fun launchScreenCapture(activity: Activity) {
    // Replays a grant cached earlier or restored from saved state as if the consent screen had
    // returned RESULT_OK.
    if (permissionGranted && projectionIntent != null) {
      handleCaptureResult(REQUEST_CODE_CAPTURE_SCREEN, RESULT_OK, projectionIntent!!)
    } else {
      activity.startActivityForResult(screenCaptureIntent, REQUEST_CODE_CAPTURE_SCREEN)
    }
  }

  private fun handleCaptureResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // Any result without data finishes the activity before the request code is checked.
    if (data == null) {
      handler.post(ActivityFinisher(this))
      return
    }
    when (requestCode) {
      REQUEST_CODE_CAPTURE_SCREEN -> {
        // A result that arrives while the activity is already finishing is dropped, with no toast
        // and no service start.
        if (isFinishing) {
          return
        }
        if (resultCode == RESULT_CANCELED) {
          Toast.makeText(this, "Capture permission denied", Toast.LENGTH_LONG).show()
        }
        if (resultCode == RESULT_OK) {
          // Caching lets launchScreenCapture skip the consent screen on a later request.
          permissionGranted = true
          projectionIntent = data
          val intent = Intent(this, CaptureService::class.java)
          intent.action = ACTION_START
          intent.putExtra(EXTRA_RESULT_DATA, data)
          // The finisher runs 500 ms later on the main looper, so the activity stays up briefly
          // while the foreground service starts.
          handler.postDelayed(SafeActivityFinisher(this), 500)
          ContextCompat.startForegroundService(applicationContext, intent)
        }
      }
    }
  }

  /**
   * Runnables posted here run on the UI thread after the current callback has returned.
   */
  private val handler = Handler(Looper.getMainLooper())

  private val serviceConnection: ServiceConnection = object : ServiceConnection {
    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
      // The cast relies on CaptureService returning a RecordingBinder; copying its event type
      // keeps captureEvent current even if no broker event has arrived.
      val binderServiceStatus = service as CaptureService.RecordingBinder
      captureEvent = binderServiceStatus.captureEventType
    }

    override fun onServiceDisconnected(className: ComponentName?) {
    }
  }

  companion object {
    private const val LITERAL_ACTION_CAPTURE_REQUESTED = "key.action.capture.requested"
    /**
     * These values only need to differ, so the permission callback and the consent result can be
     * told apart.
     */
    private const val REQUEST_CODE_PERMISSION_RECORD_AUDIO = 20501
    private const val REQUEST_CODE_CAPTURE_SCREEN = 20301
    private const val ACTION_START = "CaptureService.Start"
    private const val EXTRA_RESULT_DATA = "CaptureService.Extras.Key"
  }
}
