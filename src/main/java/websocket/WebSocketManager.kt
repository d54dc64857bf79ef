/*
 * Keeps one shared OkHttp WebSocket to a chess server and hands its events to a single listener on
 * the Android main thread. getInstance builds the singleton around a Gson. connect opens the
 * socket, whose callbacks update connected and post to handler. send serializes objects to JSON
 * only once onOpen has set connected; otherwise it notifies the listener.
 */
package websocket

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

class WebSocketManager private constructor(private val gson: Gson) {
    // Define the WebSocket server URL
    private val url: String = System.getProperty("chess.server.url", "ws://server.example/websocket")
    private val client = OkHttpClient.Builder()
        .pingInterval(3, TimeUnit.SECONDS)
        .build()

    private var socket: WebSocket? = null
    private var listener: Listener? = null
    /**
     * Only the socket callbacks change this: true after onOpen, false after onClosed or onFailure.
     */
    var connected = false
    /**
     * OkHttp calls the socket listener on its own threads, so every listener call is posted
     * through this main-looper handler.
     */
    var handler = Handler(Looper.getMainLooper())
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun close() {
        // 1000 is the WebSocket normal-closure code.
        socket?.close(1000, "bye")
        socket = null
    }

    fun connect() {
        // A socket that exists but has not opened yet is replaced, not reused.
        if (socket!=null && connected) {
            Log.i("dtw", "no need to recreate websocket")
            return
        }

        // Create a WebSocket request
        val request: Request = Request.Builder().url(url).build()

        // Create a WebSocketListener to handle WebSocket events
        // Start the WebSocket connection
        socket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                connected = false
                handler.post { listener?.onClose(reason) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                super.onFailure(webSocket, t, response)
                connected = false
                Log.i("dtw", "fail",t)

                // execute on main thread
                handler.post { listener?.onFail() }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                super.onMessage(webSocket, text)
                handler.post { if (listener!=null) listener!!.onMessage(text) }
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                connected = true
                handler.post { if (listener != null) listener!!.onOpen() }
            }
        })
    }


    fun send(data: Any?) {
        // Data sent before onOpen or after a close or failure is not queued; the listener is told
        // instead.
        if (connected) {
            if (socket!=null) {
                socket!!.send(gson.toJson(data))
            }
        }
         else {
             if (listener!=null) {
                 listener!!.sendDataOnACloaedConnection()
             }
         }
    }

    interface Listener {
        fun onOpen()
        fun sendDataOnACloaedConnection()
        fun onMessage(text: String?)
        fun onFail()
        fun onClose(reason: String?)
    }

    companion object {
        private var instance: WebSocketManager? = null

        /**
         * Synchronized so that racing first calls create only one instance; later calls ignore
         * their gson argument.
         */
        @Synchronized
        fun getInstance(gson: Gson): WebSocketManager? {
            if (instance == null) {
                instance = WebSocketManager(gson)
            }
            return instance
        }
    }
}
