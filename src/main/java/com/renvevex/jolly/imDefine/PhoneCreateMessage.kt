package com.renvevex.jolly.imDefine

import io.rong.imlib.MessageTag
import io.rong.imlib.model.MessageContent
import org.json.JSONObject

@MessageTag("jolly:PhoneCreate")
class PhoneCreateMessage(val content: String) : MessageContent() {
    constructor(data: ByteArray) : this(JSONObject(String(data, Charsets.UTF_8)).optString("content"))

    override fun encode(): ByteArray = JSONObject().put("content", content).toString().toByteArray(Charsets.UTF_8)
}
