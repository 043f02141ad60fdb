/*
 * register links one listener to the whole application: the activity callbacks forward create,
 * resume and pause, and each created FragmentActivity gets the fragment callbacks that forward
 * fragment resumes. Activities created before register are not covered.
 */
package eventhub

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Fans the application's activity lifecycle out to a listener as the events "CREATE", "RESUME" and
 * "PAUSE", and the resumes ("RESUME") of the fragments of each FragmentActivity.
 */
object EventHub {
    interface Listener {
        fun onReceiveActivityEvent(activity: Activity, event: String, bundle: Bundle?)
        fun onReceiveFragmentEvent(fragment: Fragment, context: Context?, event: String, bundle: Bundle?)
    }

    fun register(application: Application, listener: Listener) {
        // A single stateless callbacks object is shared by the fragment managers of all
        // activities.
        val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) =
                listener.onReceiveFragmentEvent(f, f.context, "RESUME", null)
        }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is FragmentActivity) {
                    // True also covers child fragments; registering before CREATE is forwarded
                    // means all of that activity's fragment resumes are seen.
                    activity.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
                }
                // savedInstanceState is non-null only when the activity is recreated.
                listener.onReceiveActivityEvent(activity, "CREATE", savedInstanceState)
            }

            override fun onActivityResumed(activity: Activity) =
                listener.onReceiveActivityEvent(activity, "RESUME", null)

            override fun onActivityPaused(activity: Activity) =
                listener.onReceiveActivityEvent(activity, "PAUSE", null)

            // Left empty: these events are not forwarded.
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
