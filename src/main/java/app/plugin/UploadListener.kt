package app.plugin

interface UploadListener {
    fun onFailure(message: String?)

    fun onSuccess()

    fun onProgress(bytesCurrent: Long, bytesTotal: Long)
}
