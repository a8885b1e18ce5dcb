package ru.alrevo.common.injection.components_sdk

import ru.alrevo.AppConfig

/**
 * The app runs in Russian.
 */
fun localeIsRu(appConfig: AppConfig): Boolean = appConfig.localeApp.equals("ru", ignoreCase = true)

/**
 * The app runs in Russian or Chinese (e.g. "zh-hans"): the locales whose registration asks for the
 * name in Latin letters as well.
 */
fun localeIsRuCh(appConfig: AppConfig): Boolean =
    localeIsRu(appConfig) || appConfig.localeApp.lowercase().let { it == "zh" || it.startsWith("zh-") || it == "cn" }

/**
 * The app runs in Ukrainian ("uk", or "ua" as the site names it).
 */
fun localeIsUa(appConfig: AppConfig): Boolean = appConfig.localeApp.lowercase().let { it == "uk" || it == "ua" }

/**
 * The JvmName is needed because on the JVM this extension has the same signature as the top-level
 * function taking an AppConfig.
 */
@JvmName("localeIsRuOf")
fun AppConfig.localeIsRu(): Boolean = localeIsRu(this)

/**
 * Renamed for the same signature clash as localeIsRuOf.
 */
@JvmName("localeIsRuChOf")
fun AppConfig.localeIsRuCh(): Boolean = localeIsRuCh(this)

/**
 * Renamed for the same signature clash as localeIsRuOf.
 */
@JvmName("localeIsUaOf")
fun AppConfig.localeIsUa(): Boolean = localeIsUa(this)
