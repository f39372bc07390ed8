/*
 * Reports each activity's resume and pause to TrackerManager with a log line, and wraps the app's
 * living activities in one tracking session. The activity list and recreating flag live in the
 * companion object, so all instances of this callback share them. The enabled flag and ignored
 * classes affect only the resume and pause reports.
 */
package com.dradenor.tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AutoTrackerCallback : Application.ActivityLifecycleCallbacks {
    private var enabled = true
    private var ignoredClasses: MutableList<Class<*>> = ArrayList()

    /**
     * Matches by fully qualified class name; an empty list or a null name yields false.
     */
    private fun isIgnored(className: String?): Boolean {
        for (classInstance in ignoredClasses) {
            if (classInstance.name == className) {
                return true
            }
        }
        return false
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The first created activity opens a session and the last destroyed one closes it; neither
        // step checks enabled. An activity recreated for a configuration change keeps the session.
        if (activities.isEmpty() && !recreating) {
            TrackerManager.startSession()
        }
        // Cleared once read, so only the first activity created after a configuration-change
        // destroy skips the session start.
        recreating = false
        activities.add(activity)
    }

    override fun onActivityStopped(activity: Activity?) {}

    override fun onActivityStarted(activity: Activity?) {}

    override fun onActivityResumed(activity: Activity) {
        if (!enabled) {
            return
        }
        if (isIgnored(activity.javaClass.name)) {
            return
        }
        TrackerManager.trackResume(activity, activity.javaClass.name)
        TrackerManager.logger().log(
            "AutoTrackerCallback", "auto tracker: onActivityResumed of " + "Activity(" + activity.javaClass.name + ") has invoked"
        )
    }

    override fun onActivityPaused(activity: Activity) {
        if (!enabled) {
            return
        }
        TrackerManager.trackPause(activity, activity.javaClass.name)
        TrackerManager.logger()
            .log(
                "AutoTrackerCallback", "auto tracker: onActivityPaused of " + "Activity(" + activity.javaClass.name + ") has invoked"
            )
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {
        activities.remove(activity)
        // Taken from the activity being destroyed and left set for the next onActivityCreated to
        // read.
        recreating = activity?.isChangingConfigurations == true
        if (activities.isEmpty() && !recreating) {
            TrackerManager.endSession()
        }
    }

    companion object {
        /**
         * Holds every created, not yet destroyed activity; removing one never added changes
         * nothing.
         */
        private var activities: MutableList<Activity> = ArrayList()
        private var recreating = false
    }
}
