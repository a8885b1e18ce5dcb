package ru.alrevo.payment.model.network.request

/**
 * One document upload: the JPEG bytes and the document type ("passport" or "bank_card").
 */
class UploadRequest {
    /**
     * Both fields start empty and are filled by the caller before the upload.
     */
    var byteArray: ByteArray = ByteArray(0)
    var type: String = ""
}
