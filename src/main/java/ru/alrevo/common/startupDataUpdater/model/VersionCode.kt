package ru.alrevo.common.startupDataUpdater.model

/**
 * Verdict of the version check: the app is up to date, may be updated, or must be updated.
 */
enum class VersionCode {
    /**
     * The names match the "code" strings of the version answer. Gson reads an unknown code as
     * null.
     */
    VERSION_OK,
    VERSION_UPDATE,
    VERSION_DEPRECATED
}
