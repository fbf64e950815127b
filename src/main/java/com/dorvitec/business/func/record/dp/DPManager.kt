package com.dorvitec.business.func.record.dp

interface DPManager {

    /**
     * 初始化
     */
    fun init()


    /**
     * 记录事件
     * @param name 事件名称
     */
    fun record(name: String)

    //region Firebase / AppsFlyer

    /**
     * 记录 Firebase 事件
     * @param name 事件名称
     */
    fun recordFroFirebase(name: String)

    /**
     * 记录 Firebase 事件
     * @param name 事件名称
     * @param value 事件值
     */
    fun recordForFirebase(name: String, value: String)

    /**
     * 记录 Firebase 事件
     * @param name 事件名称
     * @param params 自定义参数
     */
    fun recordForFirebase(name: String, params: Map<String, Any>)

    /**
     * @param name 事件名称
     * @param params 自定义参数
     */
    fun recordForR(name: String, params: Map<String, Any>)
    /**
     * 记录 AppsFlyer 事件
     * @param name 事件名称
     */
    fun recordForAppsflyer(name: String)

    /**
     * 记录 AppsFlyer 事件
     * @param name 事件名称
     * @param params 自定义参数
     */
    fun recordForAppsflyer(name: String, params: Map<String, Any>?)


    //endregion


    //region 记录事件

    /**
     * 记录事件
     * @param name 事件名称
     * @param value 事件值
     */
    fun record(name: String, value: Int)

    /**
     * 记录事件
     * @param name 事件名称
     * @param value 事件值
     */
    fun record(name: String, value: Long)

    /**
     * 记录事件
     * @param name 事件名称
     * @param value 事件值
     */
    fun record(name: String, value: Double)

    /**
     * 记录事件
     * @param name 事件名称
     * @param value 事件值
     */
    fun record(name: String, value: Float)

    /**
     * 记录事件
     * @param name 事件名称
     * @param value 事件值
     */
    fun record(name: String, value: Boolean)

    /**
     * 记录事件
     * @param name 事件名称
     * @param value 事件值
     */
    fun record(name: String, value: String)

    /**
     * 记录事件
     * @param name 事件名称
     * @param params 自定义参数
     */
    fun record(name: String, params: Map<String, Any>)

    /**
     * 按类型记录事件
     * @param type 类型
     * @param name 名称
     * @param value 值
     */
    fun recordByType(type: String, name: String, value: Int)

    /**
     * 按类型记录事件
     * @param type 类型
     * @param name 名称
     * @param value 值
     */
    fun recordByType(type: String, name: String, value: Long)

    /**
     * 按类型记录事件
     * @param type 类型
     * @param name 名称
     * @param value 值
     */
    fun recordByType(type: String, name: String, value: Float)

    /**
     * 按类型记录事件
     * @param type 类型
     * @param name 名称
     * @param value 值
     */
    fun recordByType(type: String, name: String, value: Double)

    /**
     * 按类型记录事件
     * @param type 类型
     * @param name 名称
     * @param value 值
     */
    fun recordByType(type: String, name: String, value: Boolean)

    /**
     * 按类型记录事件
     * @param type 类型
     * @param name 名称
     * @param value 值
     */
    fun recordByType(type: String, name: String, value: String)

    /**
     * 按类型记录事件
     * @param type 类型
     * @param name 名称
     * @param value 自定义参数
     */
    fun recordByType(type: String, name: String, value: Map<String, Any>)
    //endregion

    fun recordNoFireBase(name: String, value: Int)

    /**
     * 记录事件（不含 Firebase）
     * @param name 事件名称
     * @param value 事件值
     */
    fun recordNoFireBase(name: String, value: Long)

    /**
     * 记录事件（不含 Firebase）
     * @param name 事件名称
     * @param value 事件值
     */
    fun recordNoFireBase(name: String, value: Double)

    /**
     * 记录事件（不含 Firebase）
     * @param name 事件名称
     * @param value 事件值
     */
    fun recordNoFireBase(name: String, value: Float)

    /**
     * 记录事件（不含 Firebase）
     * @param name 事件名称
     * @param value 事件值
     */
    fun recordNoFireBase(name: String, value: Boolean)

    /**
     * 记录事件（不含 Firebase）
     * @param name 事件名称
     * @param value 事件值
     */
    fun recordNoFireBase(name: String, value: String)

    /**
     * 记录事件（不含 Firebase）
     * @param name 事件名称
     * @param params 自定义参数
     */
    fun recordNoFireBase(name: String, params: Map<String, Any>)


    //region 广告相关
    /**
     * 广告功能点 PV
     * @param type 广告类型
     */
    fun recordADFeaturePv(type: Int)

    /**
     * 广告功能点 PV
     * @param type 广告类型
     * @param params 自定义参数
     */
    fun recordADFeaturePv(type: Int, params: Map<String, Any>)

    /**
     * 广告应展示
     * @param type 广告类型
     * @param placement 广告位
     */
    fun recordADShouldShow(
        type: Int,
        placement: String
    )

    fun recordADShouldShow(
        type: Int,
        params: Map<String, Any>,
        placement: String
    )

    /**
     * 广告应展示 去除重复计算
     * @param type 广告类型
     * @param placement 广告位
     */
    fun recordADShouldShowUnique(
        type: Int,
        placement: String
    )

    fun recordADShouldShowUnique(
        type: Int,
        params: Map<String, Any>,
        placement: String
    )

    /**
     * 广告加载失败
     * @param type 广告类型
     * @param placement 广告位
     */
    fun recordADLoadFail(
        type: Int,
        placement: String
    )

    fun recordADLoadFail(
        type: Int,
        params: Map<String, Any>,
        placement: String
    )

    /**
     * 广告展示成功
     * @param type 广告类型
     * @param placement 广告位
     * @param adUnitId adUnitId
     */
    fun recordADShown(
        type: Int,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告展示成功
     * @param type 广告类型
     * @param params 自定义参数
     * @param placement 广告位
     * @param adUnitId adUnitId
     */
    fun recordADShown(
        type: Int,
        params: Map<String, Any>,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告展示成功  过滤重复计算
     * @param type 广告类型
     * @param placement 广告位
     * @param adUnitId adUnitId
     */

    fun recordADShownUnique(
        type: Int,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告展示成功  过滤重复计算
     * @param type 广告类型
     * @param params 自定义参数
     * @param placement 广告位
     * @param adUnitId adUnitId
     */
    fun recordADShownUnique(
        type: Int,
        params: Map<String, Any>,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告点击成功
     * @param type 广告类型
     * @param placement 广告位
     * @param adUnitId adUnitId
     */
    fun recordADClick(
        type: Int,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告点击成功
     * @param type 广告类型
     * @param params 自定义参数
     * @param placement 广告位
     * @param adUnitId adUnitId
     */
    fun recordADClick(
        type: Int,
        params: Map<String, Any>,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告关闭
     * @param type 广告类型
     * @param placement 广告位
     * @param adUnitId adUnitId
     */
    fun recordADClose(
        type: Int,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告关闭
     * @param type 广告类型
     * @param params 自定义参数
     * @param placement 广告位
     * @param adUnitId adUnitId
     */
    fun recordADClose(
        type: Int,
        params: Map<String, Any>,
        placement: String,
        adUnitId: String? = null
    )

    /**
     * 广告收益回调
     * @param revenue 收益
     * @param currency 货币
     * @param adNetwork 广告网络
     * @param adUnitId adUnitId
     */
    fun onAdRevenuePaid(
        revenue: Double,
        currency: String,
        adNetwork: String,
        adUnitId: String
    )

    /**
     * 广告位触发次数
     * @param type 广告类型
     * @param count 次数
     */
    fun recordTriggerPV(
        type: Int,
        count: Int,
    )

    /**
     * 广告位触发次数
     * @param type 广告类型
     * @param params 自定义参数
     * @param count 次数
     */
    fun recordTriggerPV(
        type: Int,
        params: Map<String, Any>,
        count: Int,
    )
    //endregion

    //region appsflyer
    /**
     * appsflyer 记录事件
     * @param eventName 事件名称
     * @param currency 货币
     * @param adFormat 广告类型
     * @param adNetwork 广告网络
     * @param adUnitId adUnitId
     * @param placement 广告位
     * @param source 来源
     * @param count 次数
     * @param params 自定义参数
     */
    fun sendPayEventForAfByService(
        eventName: String,
        currency: String,
        adFormat: String,
        adNetwork: String,
        adUnitId: String,
        placement: String,
        source: String,
        count: Int,
        params: Map<String, Any>,
    )

    //endregion


    //region 激活事件
    /**
     * 记录激活事件
     */
    fun openActiveRecord()

    /**
     * 记录激活事件
     * @param adid adid
     */
    fun openRdauActiveRecord(adid: String)

    /**
     * 记录 rdau
     * @param params 参数
     */
    fun forceRecordRdau(params: MutableMap<String, String>)
    //endregion

    /**
     * 提交数据
     */
    fun send()

    /**
     * 测试使用
     */
    fun doTest()
}
