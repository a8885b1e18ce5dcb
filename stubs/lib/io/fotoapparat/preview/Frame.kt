// Stand-in for io.fotoapparat:fotoapparat 2.x (not served on Maven Central): one preview frame
// (NV21 bytes) handed to the frame processor.
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)
