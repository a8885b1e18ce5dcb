// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): a picture being taken,
// as JPEG bytes.
package io.fotoapparat.result

import java.io.File
import java.io.FileOutputStream

class PhotoResult internal constructor(private val pendingJpeg: PendingResult<ByteArray>) {

    /**
     * Writes the JPEG to the file (replacing what it held) once the picture is taken.
     */
    fun saveToFile(file: File): PendingResult<Unit> = pendingJpeg.transform { jpeg ->
        FileOutputStream(file).use { it.write(jpeg) }
        Unit
    }
}
