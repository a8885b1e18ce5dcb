// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central).
package io.fotoapparat.exception.camera

/** A failure of the camera: it could not be opened, configured or take a picture. */
class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
