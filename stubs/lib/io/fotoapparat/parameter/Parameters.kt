// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): the camera parameter
// values the selectors choose from.
package io.fotoapparat.parameter

/** A picture or preview size in pixels. */
data class Resolution(val width: Int, val height: Int) {
    val area: Int get() = width * height
}

/** A preview frame rate range, in frames per second times 1000 (as the camera reports it). */
data class FpsRange(val min: Int, val max: Int) {
    val isFixed: Boolean get() = min == max
}

/** Focus modes, with the camera's names for them. */
sealed class FocusMode(internal val cameraName: String) {
    object Fixed : FocusMode("fixed")
    object Infinity : FocusMode("infinity")
    object Macro : FocusMode("macro")
    object Auto : FocusMode("auto")
    object ContinuousFocusPicture : FocusMode("continuous-picture")
    object ContinuousFocusVideo : FocusMode("continuous-video")
    object Edof : FocusMode("edof")
}

/** Flash modes, with the camera's names for them. */
sealed class Flash(internal val cameraName: String) {
    object Off : Flash("off")
    object On : Flash("on")
    object Auto : Flash("auto")
    object AutoRedEye : Flash("red-eye")
    object Torch : Flash("torch")
}

/** Anti-banding (flicker) modes, with the camera's names for them. */
sealed class AntiBandingMode(internal val cameraName: String) {
    object Auto : AntiBandingMode("auto")
    object HZ50 : AntiBandingMode("50hz")
    object HZ60 : AntiBandingMode("60hz")
    object None : AntiBandingMode("off")
}
