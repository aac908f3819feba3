package app.plugin

import android.content.Context
import java.io.File

class CacheManager private constructor() {

    /**
     * Total size in bytes of the files under the app's cache dirs, subfolders included.
     */
    fun getUserTotalCache(context: Context): Long =
        cacheDirs(context).sumOf { dir -> dir.walk().filter { it.isFile }.sumOf { it.length() } }

    /**
     * Deletes everything inside the app's cache dirs; the dirs themselves stay.
     */
    fun clearUserCache(context: Context) {
        for (dir in cacheDirs(context)) {
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    companion object {
        private val instance = CacheManager()

        fun getInstance(): CacheManager = instance
    }
}
