// Stand-in for the game server, which can't be had here: a plain WebSocket server on localhost (Java-WebSocket does
// the socket work) that works out its answers from the messages the app sends. Scores live in memory only.
package gameserver

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class GameServer(port: Int = 0) : WebSocketServer(InetSocketAddress("127.0.0.1", port)) {
    /** One player's place in a game; [conn] is null while that player is offline. */
    private class Seat(val uid: String, var conn: WebSocket?) {
        lateinit var opponent: Seat
        var board: String? = null
    }

    private val started = CountDownLatch(1)
    private val users = HashMap<String, JsonObject>()
    private val scores = HashMap<String, Int>()
    private val dayFractionDates = HashMap<String, LocalDate>()
    private val waiting = ArrayList<Pair<WebSocket, String>>()
    private val seats = HashMap<WebSocket, Seat>()

    val url: String
        get() = "ws://127.0.0.1:$port/websocket"

    /** Starts the server and waits until it listens. */
    fun startAndWait(): GameServer {
        isReuseAddr = true
        start()
        check(started.await(10, TimeUnit.SECONDS)) { "The game server did not start" }
        return this
    }

    fun score(uid: String): Int = synchronized(this) { scores[uid] ?: 0 }

    val waitingPlayers: Int
        get() = synchronized(this) { waiting.size }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {}

    override fun onError(conn: WebSocket?, ex: Exception) {
        ex.printStackTrace()
    }

    @Synchronized
    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        waiting.removeAll { it.first == conn }
        val seat = seats.remove(conn) ?: return
        seat.conn = null
        seat.opponent.conn?.let { send(it, "msg", 2, JsonPrimitive("Your opponent is offline")) }
    }

    @Synchronized
    override fun onMessage(conn: WebSocket, text: String) {
        val message = JsonParser.parseString(text).asJsonObject
        val data = message.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
        val uid = data?.get("user_uniqueid")?.takeIf { it.isJsonPrimitive }?.asString
        if (uid != null && data.has("user_name")) {
            users[uid] = data.deepCopy()
        }
        when (message.get("type")?.asString) {
            "user_info" -> if (uid != null) send(conn, "user_info", 0, info(uid))
            "ask_day_fraction" -> if (uid != null) {
                val today = LocalDate.now()
                if (score(uid) < DAY_FRACTION && dayFractionDates[uid] != today) {
                    scores[uid] = DAY_FRACTION
                    dayFractionDates[uid] = today
                    send(conn, "day_fraction", 0, info(uid))
                } else {
                    send(conn, "msg", 6, JsonPrimitive("Today's points have been given already"))
                }
            }
            "chess_start" -> if (uid != null) startChess(conn, uid) else rejoin(conn)
            "stop_search" -> {
                val wasWaiting = waiting.removeAll { it.first == conn }
                send(conn, "stop_search", 0, JsonObject().apply { addProperty("state", if (wasWaiting) "success" else "matched") })
            }
            "watch_ads" -> if (uid != null) {
                scores[uid] = score(uid) + AD_REWARD
                send(conn, "watch_ads", 0, info(uid))
            }
            "chess_data" -> seats[conn]?.let { seat ->
                seat.board = text
                seat.opponent.board = text
                seat.opponent.conn?.send(text)
            }
            "chess_over" -> seats[conn]?.let { seat -> chessOver(seat, data) }
            "pullout" -> seats[conn]?.opponent?.conn?.let { send(it, "msg", 4, JsonPrimitive("Your opponent left the game")) }
        }
    }

    private fun startChess(conn: WebSocket, uid: String) {
        if (waiting.any { it.first == conn }) return
        val first = waiting.firstOrNull { it.second != uid }
        if (first == null) {
            waiting.add(conn to uid)
            return
        }
        waiting.remove(first)
        val host = Seat(first.second, first.first)
        val guest = Seat(uid, conn)
        host.opponent = guest
        guest.opponent = host
        seats[first.first] = host
        seats[conn] = guest
        for (seat in listOf(host, guest)) {
            val opponent = info(seat.opponent.uid).apply { addProperty("house_owner_id", host.uid) }
            send(seat.conn!!, "chess_start", 0, opponent)
        }
    }

    /** A player whose connection dropped comes back: it takes its seat again and gets the last board. */
    private fun rejoin(conn: WebSocket) {
        val seat = seats.values.map { it.opponent }.firstOrNull { it.conn == null } ?: return
        seat.conn = conn
        seats[conn] = seat
        seat.opponent.conn?.let { send(it, "msg", 5, JsonPrimitive("Your opponent is back")) }
        seat.board?.let { conn.send(it) }
    }

    private fun chessOver(seat: Seat, data: JsonObject?) {
        val multiple = data?.get("multiple")?.asInt ?: 0
        val winner = data?.get("winner_uniqueid")?.asString
        val loser = data?.get("loser_uniqueid")?.asString
        if (winner != null) scores[winner] = score(winner) + multiple * POINTS_PER_MULTIPLE
        if (loser != null) scores[loser] = (score(loser) - multiple * POINTS_PER_MULTIPLE).coerceAtLeast(0)
        for (player in listOf(seat, seat.opponent)) {
            player.conn?.let {
                seats.remove(it)
                send(it, "chess_over", 0, info(player.uid))
            }
        }
    }

    private fun info(uid: String): JsonObject =
        (users[uid]?.deepCopy() ?: JsonObject().apply { addProperty("user_uniqueid", uid) }).apply {
            addProperty("user_score", score(uid))
            remove("house_owner_id")
        }

    private fun send(conn: WebSocket, type: String, code: Int, data: JsonElement?) {
        conn.send(JsonObject().apply {
            addProperty("type", type)
            addProperty("code", code)
            add("data", data)
        }.toString())
    }

    companion object {
        const val DAY_FRACTION = 1000
        const val AD_REWARD = 100
        const val POINTS_PER_MULTIPLE = 10
    }
}
