/*
 * Copies a bundled asset into an app-specific external directory the first time it is requested,
 * then returns a content URI for that copy through FileProvider. A later call with the same name
 * reuses the existing file and does not copy it again.
 */
package com.utility.provider

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileProviderUtils {

    fun getUriFromAsset(context: Context, fileName: String, dirName: String): Uri {
        // The !! throws NullPointerException when no external files directory is returned.
        val externalFilesDir = context.getExternalFilesDir(dirName)!!
        val destinationFile = File(externalFilesDir, fileName)
        if (!destinationFile.exists()) {
            if (!externalFilesDir.exists()) {
                externalFilesDir.mkdir()
            }
            try {
                destinationFile.createNewFile()
                val inputStream: InputStream = context.assets.open(fileName)
                val fileOutputStream = FileOutputStream(destinationFile)
                var count: Int
                val bufferSize = 1024
                val bufferArray = ByteArray(bufferSize)
                inputStream.use { fileOutputStream.use {
                    while (inputStream.read(bufferArray).also { count = it } != -1) {
                        fileOutputStream.write(bufferArray, 0, count)
                    }
                } }
            } catch (e: IOException) {
                e.printStackTrace()
                // A failed copy removes the partial file, so the next call copies again; the URI
                // below is still built for that path.
                destinationFile.delete()
            }
        }
        return FileProvider.getUriForFile(context, context.packageName + ".provider", destinationFile)
    }
}
