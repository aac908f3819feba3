// Stand-in for the IM SDK's MessageContent: a message type turns itself into bytes.
package io.rong.imlib.model

abstract class MessageContent {
    abstract fun encode(): ByteArray
}
