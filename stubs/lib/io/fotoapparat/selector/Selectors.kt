// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): the selector
// functions the SDK uses. A selector picks one value from what the camera supports, or null if
// none fits.
package io.fotoapparat.selector

import io.fotoapparat.parameter.AntiBandingMode
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.FpsRange
import io.fotoapparat.parameter.Resolution

typealias ResolutionSelector = Iterable<Resolution>.() -> Resolution?
typealias FpsRangeSelector = Iterable<FpsRange>.() -> FpsRange?
typealias FocusModeSelector = Iterable<FocusMode>.() -> FocusMode?
typealias FlashSelector = Iterable<Flash>.() -> Flash?
typealias AntiBandingModeSelector = Iterable<AntiBandingMode>.() -> AntiBandingMode?
typealias QualitySelector = IntRange.() -> Int?
typealias SensorSensitivitySelector = Iterable<Int>.() -> Int?

/** The first selector that finds a value wins. */
fun <T> firstAvailable(vararg functions: Iterable<T>.() -> T?): Iterable<T>.() -> T? = {
    functions.asSequence().mapNotNull { it(this) }.firstOrNull()
}

private fun <T> single(value: T): Iterable<T>.() -> T? = { if (contains(value)) value else null }

fun highestResolution(): ResolutionSelector = { maxByOrNull { it.area } }

/** The range reaching the highest rate; of those, the one that varies least. */
fun highestFps(): FpsRangeSelector = { maxWithOrNull(compareBy<FpsRange> { it.max }.thenBy { it.min }) }

fun continuousFocusPicture(): FocusModeSelector = single(FocusMode.ContinuousFocusPicture)
fun autoFocus(): FocusModeSelector = single(FocusMode.Auto)
fun fixed(): FocusModeSelector = single(FocusMode.Fixed)

fun autoRedEye(): FlashSelector = single(Flash.AutoRedEye)
fun autoFlash(): FlashSelector = single(Flash.Auto)
fun torch(): FlashSelector = single(Flash.Torch)
fun off(): FlashSelector = single(Flash.Off)

fun auto(): AntiBandingModeSelector = single(AntiBandingMode.Auto)
fun hz50(): AntiBandingModeSelector = single(AntiBandingMode.HZ50)
fun hz60(): AntiBandingModeSelector = single(AntiBandingMode.HZ60)
fun none(): AntiBandingModeSelector = single(AntiBandingMode.None)

/** The given JPEG quality, if it is in the supported range. */
fun manualJpegQuality(quality: Int): QualitySelector = { if (quality in this) quality else null }

fun lowestSensorSensitivity(): SensorSensitivitySelector = { minOrNull() }
