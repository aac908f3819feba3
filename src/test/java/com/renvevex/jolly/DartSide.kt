package com.renvevex.jolly

import android.os.Looper
import app.plugin.CloudUploader
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.gaul.s3proxy.S3Proxy
import org.gaul.s3proxy.auth.AuthenticationType
import org.gaul.s3proxy.nio2blob.FilesystemNio2BlobStore
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URI
import java.nio.file.Files
import java.security.Permission
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Plays the Dart side: starts the app as Android would, then sends each line of the calls file,
 * `CHANNEL METHOD {json arguments}`, to its channel and prints the reply.
 * mvn -q test -Dtest=DartSide -Dcalls=calls.txt [-Dmessage=...]
 */
@RunWith(RobolectricTestRunner::class)
class DartSide {
    @Test
    fun run() {
        println("S3Proxy stores uploads under ${Storage.dir}/${CloudUploader.BUCKET}")
        val activity = startApp(System.getProperty("message"))
        withExitRefused {
            for (line in File(System.getProperty("calls", "calls.txt")).readLines().filter { it.isNotBlank() }) {
                val (channel, method, arguments) = (line.trim().split(Regex("\\s+"), 3) + "").take(3)
                val json = if (arguments.isBlank()) null else JSONObject(arguments)
                val reply = send(activity, channel, method, json?.keys()?.asSequence()?.associateWith { json.get(it) })
                println("$channel $method -> $reply")
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { println("  started $it") }
            }
        }
    }
}

const val AWS_ID = "jolly-id"
const val AWS_SECRET = "jolly-secret"

/** S3Proxy on a free loopback port, storing under target/; the SDK is pointed at it by its own setting. */
object Storage {
    val dir: File = Files.createTempDirectory(File("target").absoluteFile.apply { mkdirs() }.toPath(), "s3").toFile()

    init {
        val store = FilesystemNio2BlobStore(dir.path)
        store.createContainer(CloudUploader.BUCKET)
        val proxy = S3Proxy.builder().blobStore(store).endpoint(URI("http://127.0.0.1:0"))
            .awsAuthentication(AuthenticationType.AWS_V4, AWS_ID, AWS_SECRET).build()
        proxy.start()
        while (proxy.state != "STARTED") Thread.sleep(10)
        System.setProperty("aws.endpointUrl", "http://127.0.0.1:${proxy.port}")
    }
}

/** The launcher activity as the manifest resolves it, started with its launch intent. */
fun startApp(message: String? = null): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    message?.let { intent.putExtra("message", it) }
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
}

data class Failure(val code: String, val message: String?)

object NoReply {
    override fun toString() = "no reply"
}

/** Sends a call to a channel the way Dart does; the reply may come from another thread or the main looper. */
fun send(activity: MainActivity, channel: String, method: String, arguments: Map<String, Any?>? = null): Any? {
    val done = CountDownLatch(1)
    var reply: Any? = NoReply
    val result = object : MethodChannel.Result {
        override fun success(result: Any?) = answer(result)
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = answer(Failure(errorCode, errorMessage))
        override fun notImplemented() = answer(Failure("notImplemented", null))
        fun answer(value: Any?) {
            reply = value
            done.countDown()
        }
    }
    activity.flutterEngine!!.dartExecutor.send(channel, MethodCall(method, arguments), result)
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done.await(10, TimeUnit.MILLISECONDS)) return reply
    }
    return reply
}

/** restartApp ends the process by design: the exit is refused while block runs. */
fun <T> withExitRefused(block: () -> T): T {
    System.setSecurityManager(object : SecurityManager() {
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) = throw SecurityException("exit($status) refused")
    })
    try {
        return block()
    } finally {
        System.setSecurityManager(null)
    }
}
