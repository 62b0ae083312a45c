// Stand-in for Instagram's server, for tests and tries only (it is not compiled into the app): a local
// HTTP server on 127.0.0.1 that makes posts from a folder of media files. Each sub-folder <code> is a post:
// GET /p/<code>/?__a=1 answers the post JSON the app reads (GraphVideo with video_url when the folder holds
// an .mp4, GraphImage with display_resources from its .jpg files, smallest first, else GraphSidecar), and
// GET /<path> serves the file <folder>/<path>. Run alone: InstagramStubServer <folder> <port>.
package com.quaterix.statussaverforallsocialmedia.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class InstagramStubServer(private val root: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port
    val base: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange -> try { answer(exchange) } finally { exchange.close() } }
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/')
        val file = File(root, path)
        val body = when {
            exchange.requestURI.query == "__a=1" && path.startsWith("/p/") && file.isDirectory -> post(path, file)
            file.isFile -> file.readBytes()
            else -> null
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1)
        } else {
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    private fun post(path: String, folder: File): ByteArray {
        val files = folder.listFiles()!!.sortedBy { it.length() }
        val video = files.firstOrNull { it.name.endsWith(".mp4") }
        val images = files.filter { it.name.endsWith(".jpg") }
        val media = when {
            video != null -> mapOf("__typename" to "GraphVideo", "video_url" to "$base$path/${video.name}")
            images.isNotEmpty() -> mapOf("__typename" to "GraphImage",
                "display_resources" to images.map { mapOf("src" to "$base$path/${it.name}") })
            else -> mapOf("__typename" to "GraphSidecar")
        }
        return Gson().toJson(mapOf("graphql" to mapOf("shortcode_media" to media))).toByteArray()
    }

    fun stop() = server.stop(0)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = InstagramStubServer(File(args[0]), args.getOrElse(1) { "8080" }.toInt())
            println("Serving ${args[0]} at ${server.base}")
        }
    }
}
