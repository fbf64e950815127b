package com.dorvitec.business.func.firebase.dynamiclink

/** Dynamic links: which page a link's nick name opens. */
interface DynamicLinkManager {
    fun init()

    fun doTest()

    fun destroy()

    fun registerLinkData(linkDataList: List<LinkData>)

    fun setOnLinkReceiveListener(mOnLinkReceiveListener: OnLinkReceiveListener)
}

/** A page that a dynamic link opens by its nick name. */
class LinkData(val nickName: String, val targetClass: Class<*>?)

/** Told of each dynamic link with its parameters. */
interface OnLinkReceiveListener {
    fun onLinkReceived(nickName: String, params: Map<String, String>)
}
