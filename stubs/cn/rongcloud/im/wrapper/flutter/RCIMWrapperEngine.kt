// Stand-in for the IM SDK's Flutter wrapper engine: it keeps the message types registered with it.
package cn.rongcloud.im.wrapper.flutter

class RCIMWrapperEngine private constructor() {
    var messageContentClassList: List<Class<*>> = emptyList()

    companion object {
        private val instance = RCIMWrapperEngine()

        fun getInstance(): RCIMWrapperEngine = instance
    }
}
