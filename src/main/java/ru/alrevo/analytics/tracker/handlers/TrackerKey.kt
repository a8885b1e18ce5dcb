/*
 * Keys for handler parameter maps; GATrackHandler reads GA_TRACKING_ID here.
 */
package ru.alrevo.analytics.tracker.handlers

enum class TrackerKey {
    APP_METRICA_API_KEY, APPS_FLYER_KEY, ENABLE, GA_TRACKING_ID
}
