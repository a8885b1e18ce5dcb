// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): how the camera is set
// up, one selector per parameter.
package io.fotoapparat.configuration

import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.AntiBandingModeSelector
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.FpsRangeSelector
import io.fotoapparat.selector.QualitySelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.selector.SensorSensitivitySelector
import io.fotoapparat.selector.auto
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.highestFps
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.manualJpegQuality
import io.fotoapparat.selector.none
import io.fotoapparat.selector.off

data class CameraConfiguration(
        val pictureResolution: ResolutionSelector = highestResolution(),
        val previewResolution: ResolutionSelector = highestResolution(),
        val previewFpsRange: FpsRangeSelector = highestFps(),
        val focusMode: FocusModeSelector = firstAvailable(continuousFocusPicture(), autoFocus(), fixed()),
        val flashMode: FlashSelector = off(),
        val antiBandingMode: AntiBandingModeSelector = firstAvailable(auto(), none()),
        val jpegQuality: QualitySelector = manualJpegQuality(90),
        val sensorSensitivity: SensorSensitivitySelector? = null,
        val frameProcessor: ((Frame) -> Unit)? = null
)
