// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central).
package io.fotoapparat.error

import io.fotoapparat.exception.camera.CameraException

/** Told when the camera fails. */
interface CameraErrorListener {
    fun onError(e: CameraException)
}
