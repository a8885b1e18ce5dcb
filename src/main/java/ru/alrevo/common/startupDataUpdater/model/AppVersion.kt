/*
 * Sealed result with three cases: PassUpdate carries no data, while MayUpdate and ForceUpdate
 * carry the same title, text, button and URL fields and differ only by type.
 */
package ru.alrevo.common.startupDataUpdater.model

sealed class AppVersion {

    object PassUpdate : AppVersion()

    data class MayUpdate(val title: String, val desc: String, val btnTitle: String, val urlToUpdate: String) : AppVersion()
    data class ForceUpdate(val title: String, val desc: String, val btnTitle: String, val urlToUpdate: String) : AppVersion()

}
