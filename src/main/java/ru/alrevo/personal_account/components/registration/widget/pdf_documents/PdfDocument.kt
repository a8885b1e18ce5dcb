/*
 * Holds a document's display name, its download link and an event label.
 */
package ru.alrevo.personal_account.components.registration.widget.pdf_documents

data class PdfDocument (
    val name: String,
    val downloadUrl: String,
    val eventName: String
)
