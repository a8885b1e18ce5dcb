/*
 * Holds one shared string key, defined once at package level.
 */
package ru.alrevo.common.toolsFragments

const val HAS_TOOLBAR_ARROW = "has_toolbar_arrow"
