package testsupport

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.solrevia.chinesechess.R
import com.solrevia.chinesechess.beans.UserInfoBean
import com.solrevia.chinesechess.ui.MainActivity
import com.solrevia.chinesechess.views.ChessView
import gameserver.GameServer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import userinfo.UserInfoManager
import websocket.WebSocketManager

/**
 * The game server stand-in shared by the tests, and a fresh connection manager pointed at it; the last test's manager
 * is closed and tells its screens nothing more.
 */
object TestServer {
    val server: GameServer by lazy { GameServer().startAndWait() }
    private val ids = AtomicInteger()

    fun connectAppTo(url: String = server.url) {
        disconnectApp()
        System.setProperty("chess.server.url", url)
    }

    fun disconnectApp() {
        val field = WebSocketManager::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as WebSocketManager?)?.apply { setListener(null); close() }
        field.set(null, null)
    }

    fun newUser(name: String) = UserInfoBean(userName = name, userUniqueid = "$name-${ids.incrementAndGet()}", userHeadUrl = "null")
}

/** Brings the main screen online as [me]. */
fun online(me: UserInfoBean): MainActivity {
    UserInfoManager.setUserInfo(me)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleUntil("the user_info reply") { ShadowToast.getTextOfLatestToast() == main.getString(R.string.string_online) }
    return main
}

/** Raises [me] to the daily 1000 points through the server, as an earlier visit would have. */
fun withDailyPoints(me: UserInfoBean) = RawClient(me).run {
    send("ask_day_fraction")
    await("day_fraction")
    close()
}

/**
 * Runs the main looper, a frame at a time so that layout passes go through, until [condition] holds, for up to
 * five seconds.
 */
fun idleUntil(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (condition()) return
        Thread.sleep(10)
    }
    fail("Timed out waiting for $what")
}

/** A second player on the game server, speaking its protocol directly. */
class RawClient(val user: UserInfoBean, url: String = TestServer.server.url) {
    private val received = CopyOnWriteArrayList<JsonObject>()
    private var read = 0
    val socket: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            received.add(JsonParser.parseString(text).asJsonObject)
        }
    })

    fun userJson(): JsonObject = JsonObject().apply {
        addProperty("user_uniqueid", user.userUniqueid)
        addProperty("user_name", user.userName)
        addProperty("user_head_url", user.userHeadUrl)
    }

    fun send(type: String, data: Any? = userJson()) {
        socket.send(JsonObject().apply {
            addProperty("type", type)
            addProperty("code", 0)
            add("data", if (data is String) JsonParser.parseString(data) else data as JsonObject?)
        }.toString())
    }

    /** The next message of [type], idling the main looper meanwhile so the app can answer. */
    fun await(type: String): JsonObject {
        var found: JsonObject? = null
        idleUntil("a $type message") {
            while (found == null && read < received.size) {
                val message = received[read++]
                if (message.get("type").asString == type) found = message
            }
            found != null
        }
        return found!!
    }

    fun close() = socket.close(1000, "bye")
}

/** Taps the centre of the square at [index] as a finger would, long enough after any tap before not to be a double tap. */
fun ChessView.tap(index: Int) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    val x = boardArea!!.left + (index % 4 + 0.5f) * gridSize
    val y = boardArea!!.top + (index / 4 + 0.5f) * gridSize
    val time = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0))
}
