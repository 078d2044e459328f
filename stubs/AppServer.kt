// Stands in for the app's server: an in-process HTTP server on a free loopback port that answers
// each path the app asks with a RouteProto.Reply, from the state it keeps below.
package stubs

import com.google.protobuf.Message
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.ReadTaskProto.*
import com.ralreza.prototype.data.proto.RouteProto.Reply
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class AppServer {
    val items = mutableListOf(item(1, "Spring"), item(2, "Autumn"))
    val done = mutableSetOf<Int>()
    val groups = mutableListOf(group(1, "Live", now() + 3600), group(2, "Expired", now() - 60))
    val hongBaos = mutableListOf(hongBao(1, 1, 100), hongBao(2, 1, 50), hongBao(3, 1, 20))
    val grabbed = mutableSetOf<Int>()

    val routes = mutableMapOf<String, (ByteArray) -> Reply>(
        "reading/getItems" to { ok(ReadingItem.ReadingItemList.newBuilder().addAllItem(items)) },
        "reading/getTask" to { body -> withItem(body) { ok(ReadingTask.newBuilder().setContent("Read " + it.title).setReward(it.title.length)) } },
        "reading/submitTask" to { body ->
            withItem(body) { if (done.add(it.id)) ok(SubmitTaskResponse.newBuilder().setReward(it.title.length)) else fail("Already done") }
        },
        "hongBao/getGroupList" to { ok(HongBaoGroup.HongBaoGroupList.newBuilder().addAllGroups(groups)) },
        "hongBao/qiangWenHao" to { body ->
            val group = groups.find { it.id == QiangWenHaoRequest.parseFrom(body).groupId }
            when {
                group == null -> fail("No such group")
                group.expireTime < now() -> ok(QueryRightResponse.newBuilder().setReason("Expired"), 0)
                else -> ok(null)
            }
        },
        "hongBao/getList" to { body ->
            val request = HongBaoRequest.parseFrom(body)
            val older = hongBaos.filter { it.groupId == request.groupId && (request.hongBaoId == 0 || it.id < request.hongBaoId) }
            ok(HongBao.HongBaoList.newBuilder().addAllHongBao(older.sortedByDescending { it.id }.take(2)))
        },
        "hongBao/getLeast" to { body ->
            val request = HongBaoRequest.parseFrom(body)
            ok(hongBaos.filter { it.groupId == request.groupId && it.id > request.hongBaoId }.maxByOrNull { it.id }?.toBuilder())
        },
        // Gives half of what is left, rounded up.
        "hongBao/qiang" to { body ->
            val index = hongBaos.indexOfFirst { it.id == HongBaoRequest.parseFrom(body).hongBaoId }
            val left = hongBaos.getOrNull(index)?.remain ?: 0
            if (left == 0 || !grabbed.add(hongBaos[index].id)) fail("Empty or already grabbed")
            else {
                hongBaos[index] = hongBaos[index].toBuilder().setRemain(left / 2).build()
                ok(QiangHongBaoResponse.newBuilder().setAmount(left - left / 2))
            }
        },
    )

    private fun withItem(body: ByteArray, answer: (ReadingItem) -> Reply) =
        items.find { it.id == ReadingItem.parseFrom(body).id }?.let(answer) ?: fail("No such item")

    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { exchange ->
            val reply = routes[exchange.requestURI.path.substring(1)]?.invoke(exchange.requestBody.readBytes()) ?: fail("No such path")
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { reply.writeTo(it) }
        }
        start()
    }

    val url = "http://localhost:${server.address.port}/"

    fun close() = server.stop(0)

    companion object {
        fun now() = (System.currentTimeMillis() / 1000).toInt()
        fun item(id: Int, title: String) = ReadingItem.newBuilder().setId(id).setTitle(title).setBasicUrl("https://example.com/$id").build()
        fun group(id: Int, name: String, expireTime: Int) = HongBaoGroup.newBuilder().setId(id).setName(name).setExpireTime(expireTime).build()
        fun hongBao(id: Int, groupId: Int, remain: Int) = HongBao.newBuilder().setId(id).setGroupId(groupId).setRemain(remain).build()

        fun ok(data: Message.Builder?, code: Int = 1): Reply = Reply.newBuilder().setCode(code).apply { data?.let { setData(it.build().toByteString()) } }.build()
        fun fail(msg: String): Reply = Reply.newBuilder().setCode(2).setMsg(msg).build()
    }
}
