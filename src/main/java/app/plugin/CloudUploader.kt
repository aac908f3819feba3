package app.plugin

import android.content.Context
import android.os.Handler
import software.amazon.awssdk.auth.credentials.AwsBasicCredentials
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider
import software.amazon.awssdk.core.sync.RequestBody
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient
import software.amazon.awssdk.regions.Region
import software.amazon.awssdk.services.s3.S3Client
import software.amazon.awssdk.services.s3.model.PutObjectRequest
import java.io.File

/**
 * Uploads local files to S3, signed with awsId and secret. The endpoint is the SDK's own setting.
 */
class CloudUploader(private val awsId: String, private val secret: String) {
    private var area: String = DEFAULT_AREA

    fun setArea(area: String) {
        this.area = area
    }

    /**
     * Stores the file under the key path off the main thread; the listener is called back on the
     * main thread.
     */
    fun upload(file: String, path: String, context: Context, listener: UploadListener) {
        val mainHandler = Handler(context.mainLooper)
        Thread {
            try {
                S3Client.builder()
                    .region(Region.of(area))
                    .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(awsId, secret)))
                    .httpClient(UrlConnectionHttpClient.create())
                    .build()
                    .use { it.putObject(PutObjectRequest.builder().bucket(BUCKET).key(path).build(), RequestBody.fromFile(File(file))) }
                mainHandler.post { listener.onSuccess() }
            } catch (e: Exception) {
                mainHandler.post { listener.onFailure(e.message) }
            }
        }.start()
    }

    companion object {
        const val BUCKET = "jolly-uploads"
        const val DEFAULT_AREA = "us-east-1"
    }
}
