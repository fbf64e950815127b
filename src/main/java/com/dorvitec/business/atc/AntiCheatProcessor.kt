/*
 * Collects anti-cheat records on a background HandlerThread, writes each one to its own file in an
 * app-private folder, and periodically batches those files into JSON uploads. saveData posts
 * WHAT_SAVE messages and a Timer posts WHAT_UPLOAD every 30 seconds. Both kinds of message are
 * handled in order on the one looper, so file writes and uploads do not overlap. prepareUpload
 * splits the cached files into batches by count or total size, and generateAndUpload reads a batch
 * back and posts it. A batch's files are deleted only after the server answers with code 0. A
 * daily upload count in shared preferences, together with the in-memory sendCount, limits both
 * recording and uploading.
 */
package com.dorvitec.business.atc

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log

import com.zalrelin.solitaire.makeover.game.StringFog
import com.gardavio.android.resource.ui.core.CoreHelper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.net.okhttp.HttpClient
import com.dorvitec.business.utils.DavinciHelper
import com.dorvitec.business.locating.NetworkUtils
import com.dorvitec.business.utils.SharePreUtils
import com.dorvitec.business.utils.Utils
import com.dorvitec.business.wwkk

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Timer
import java.util.TimerTask

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

class AntiCheatProcessor {
    companion object {
        private val CONTENT_TYPE_JSON = StringFog.decrypt("")
        private val SERVER_API = StringFog.decrypt("")
        private val PATH_ANTICHEAT = StringFog.decrypt("")

        // 消息类型
        private const val WHAT_UPLOAD = 1
        private const val WHAT_SAVE = 2

        // 参数
        //30秒检查一次
        private const val CHECK_PERIOD:Long = 30 * 1000
        // 非wifi环境超过6次不上传
        private const val MAX_SEND_COUNT_NOT_WIFI = 6

        // 上传文件超过100个或者1M时打包上传
        private const val SINGLE_MAXIMUM_UPLOAD_FILE_COUNT = 100
        /**
         * 1024 * 1024 = 1,048,576 bytes; isReachedThreshold compares with a strict greater-than,
         * so a batch of exactly this size does not trigger a split.
         */
        private const val SINGLE_MAXIMUM_UPLOAD_FILE_SIZE = 1024 * 1024

        // 每天最多上传40次
        private const val MAX_SEND_COUNT_ONE_DAY = 40
    }

    /**
     * The thread must be started before its looper is read in init, because a HandlerThread's
     * looper exists only after start.
     */
    private var mHandlerThread: HandlerThread = HandlerThread(StringFog.decrypt(""))
    private var mWorkingHandler: WorkingHandler
    private var mTimer: Timer? = null
    private var mGson = GsonBuilder().disableHtmlEscaping().create()
    /**
     * Counts every executed upload call since the last resetSendCount, whatever the response.
     * canUpload uses it to limit non-wifi uploads once the daily limit is reached.
     */
    private var sendCount = 0
    /**
     * Construction starts both the worker thread and the periodic timer, so an instance begins
     * upload checks 30 seconds after it is created.
     */
    init {
        mHandlerThread.start()
        mWorkingHandler = WorkingHandler(mHandlerThread.looper)
        startTimerCheck()
    }

    inner class WorkingHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                val what = msg.what
                // The move state is reset after every upload tick, even when canUpload refuses the
                // upload.
                if (what == WHAT_UPLOAD) {
                    if (canUpload()) {
                        prepareUpload()
                    }
                    // 将缓存的状态重置
                    AntiCheatHelper.get()?.resetMoveState()
                } else if (what == WHAT_SAVE) {
                    // The cast holds because saveData is the only sender of WHAT_SAVE and it
                    // passes an AtData.
                    saveToFile(msg.obj as AtData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun startTimerCheck() {
        if (mTimer == null) {
            val timer = Timer()
            // The TimerTask runs on the Timer's own thread and only posts a message, so the upload
            // work itself happens on the handler thread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    mWorkingHandler.sendEmptyMessage(WHAT_UPLOAD)
                }

            }, CHECK_PERIOD, CHECK_PERIOD)
            mTimer = timer
        }
    }

    /**
     * Clearing the field lets a later startTimerCheck create a fresh Timer, since a cancelled
     * Timer cannot be rescheduled.
     */
    private fun stopTimerCheck() {
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * HandlerThread.quit discards any messages still queued, so pending saves and uploads are
     * dropped.
     */
    fun quit() {
        mHandlerThread.quit()
    }

    fun saveData(data: AtData?) {
        // Records that are null or have a null mes are dropped here and never reach the handler or
        // disk.
        if (data?.mes == null) {
            return
        }
        val msg = mWorkingHandler.obtainMessage(WHAT_SAVE,data)
        mWorkingHandler.sendMessage(msg)
        if(wwkk.isDebug()) {
            Log.i(StringFog.decrypt(""), StringFog.decrypt("") + data)
        }
    }

    private fun upload(datas: ArrayList<AtData>?): Boolean {
        if (datas != null && !datas.isEmpty()) {
            // The copy is placed in the payload, and removeAll then takes those same items out of
            // the caller's list.
            val uploadDatas = ArrayList<AtData>(datas)
            datas.removeAll(uploadDatas)
            val map = hashMapOf<String, Any?>()
            map[StringFog.decrypt("")] = uploadDatas
            map[StringFog.decrypt("")] =
                Utils.getTrueScreenWidth(wwkk.app()).toString()
            map[StringFog.decrypt("")] =
                Utils.getTrueScreenHeight(wwkk.app()).toString()
            map[StringFog.decrypt("")] = if (AntiCheatHelper.get()?.isMoveInSection == true) StringFog.decrypt("") else StringFog.decrypt("")
            map[StringFog.decrypt("")] = AntiCheatHelper.proxy
            map[StringFog.decrypt("")] =
                AntiCheatHelper.linkDownstreamBandwidthKbps.toString()
            map[StringFog.decrypt("")] = StringFog.decrypt("")
            map[StringFog.decrypt("")] =
                Utils.getVersionCode(wwkk.app().applicationContext).toString()

            var dataStr: String? = null
            try {
                val allData = mGson.toJson(map)
                dataStr = CoreHelper.set(allData)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // When CoreHelper.set yields a non-empty string, the plain map is replaced by a
            // wrapper holding that string. Otherwise, for example if serialization threw, the
            // unwrapped map is sent.
            var postMap: Map<String, Any?> = map
            if (!TextUtils.isEmpty(dataStr)) {
                //加密后重新组装数据对象
                val paramsMap: HashMap<String, Any> = hashMapOf()
                paramsMap[StringFog.decrypt("")] =
                    dataStr ?: ""
                paramsMap[StringFog.decrypt("")] = StringFog.decrypt("")
                postMap = paramsMap
            }
            val requestParams: HashMap<String, Any> = hashMapOf()
            //实际上传的参数，加密后的数
            requestParams[StringFog.decrypt("")] =
                mGson.toJson(postMap)
            requestParams[StringFog.decrypt("")] = StringFog.decrypt("")
            //服务器api的接口地址

            val mediaType = MediaType.parse(CONTENT_TYPE_JSON)
            // postMap is serialized to a string first and nested inside requestParams, so the
            // request body is JSON that contains a JSON string.
            val requestBody = RequestBody.create(mediaType, mGson.toJson(requestParams))
            val request =
                Request.Builder().url(StringFog.decrypt("") + DavinciHelper.getDomain() + SERVER_API)
                    .post(requestBody)
            val token = wwkk.token
            if (!TextUtils.isEmpty(token)) {
                request.addHeader(StringFog.decrypt(""), StringFog.decrypt("") + token)
            }
            val client = HttpClient.getClient()
            // Without a client the batch is not sent and its files stay on disk for the next tick.
            if (client == null){
                onUploadFailed(StringFog.decrypt(""))
                return false
            }
            val call = client.newCall(request.build())
            try {
                val response = call.execute()
                // Incremented as soon as a response arrives, so non-200 replies and non-zero codes
                // also count toward MAX_SEND_COUNT_NOT_WIFI.
                sendCount++
                val body = response.body()
                // Success requires HTTP 200, a body, and a JSON integer field equal to 0; every
                // other path ends in a false return.
                if (response.code() == 200 && body != null) {
                    val resObj = JSONObject(body.string())
                    val code = resObj.getInt(StringFog.decrypt(""))
                    if (code == 0) {
                        return true
                    } else {
                        onUploadFailed(StringFog.decrypt("") + code)
                    }
                } else {
                    response.close()
                    onUploadFailed(StringFog.decrypt("") + response.code())
                }
            } catch (e: IOException) {
                onUploadFailed(StringFog.decrypt(""))
                e.printStackTrace()
            } catch (e: JSONException) {
                onUploadFailed(StringFog.decrypt(""))
                e.printStackTrace()
            }catch (e:Exception){
                onUploadFailed(StringFog.decrypt(""))
                e.printStackTrace()
            }
        }
        return false
    }

    //观察日志 方便调试
    private fun onUploadFailed(msg: String) {
        if(wwkk.isDebug()){
            Log.i(StringFog.decrypt(""), StringFog.decrypt("") + msg)
        }
    }

    // 重置上传次数
    fun resetSendCount() {
        sendCount = 0
    }


    //-------------------------------文件相关及打包操作逻辑----------------------------------------
    //首先获取保存的数据，然后进行边界判断，到达临界点再生成数据包上传，未到达临界点的剩余数据最后一起上传
    private fun prepareUpload() {
        val files = getFolder(wwkk.app()).listFiles()
        //没有数据直接返回
        if (files == null || files.isEmpty()) {
            return
        }
        var tempFiles = ArrayList<File>()
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + files.size)
        for (file in files) {
            tempFiles.add(file)
            // Trace: with 101 small files, adding the 101st makes the size 101 > 100, so that file
            // is removed, the first 100 are uploaded, and a new batch starts with the 101st. A
            // single file over 1 MB is removed from an otherwise empty batch, and that empty batch
            // uploads nothing.
            if (isReachedThreshold(tempFiles)) {
                //到达阀值 可以打包同时进行上传逻辑
                tempFiles.remove(file)
                wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + tempFiles.size)
                generateAndUpload(tempFiles)
                //重新new一个数组用于临时存放要上传的数据
                tempFiles = arrayListOf<File>()
                tempFiles.add(file)
            }
        }
        //最后一组数据
        wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + tempFiles.size)
        // The last batch holds at least one file, because the loop adds every file and each reset
        // batch begins with one.
        generateAndUpload(tempFiles)
    }

    //判断是否达到阀值， 条件是文件数量非常多或者总的数据大小超过指定大小，二者满足其一即可
    private fun isReachedThreshold(tempFiles: ArrayList<File>?): Boolean {
        if (tempFiles.isNullOrEmpty()) {
            return false
        }
        val tooMany = tempFiles.size > SINGLE_MAXIMUM_UPLOAD_FILE_COUNT
        var fileSize: Long = 0
        for (f in tempFiles) {
            fileSize += f.length()
        }
        val tooLarge = fileSize > SINGLE_MAXIMUM_UPLOAD_FILE_SIZE
        return tooMany || tooLarge
    }

    //判断当前网络是否可以上传，主要判断是否是wifi, 当天上传次数超限且发送次数超过指定次数后，则只能在wifi下上传
    private fun canUpload(): Boolean {
        // Upload is refused only when all three conditions hold: today's count is 40 or more,
        // sendCount is 6 or more, and the device is not on wifi. For example, 40 uploads today, 6
        // sends, on mobile data gives false.
        if (checkUploadCountExceeding()) {
            if (sendCount >= MAX_SEND_COUNT_NOT_WIFI) {
                //超过6次在wifi环境下才能上传
                if (!NetworkUtils.isWifi(wwkk.app().applicationContext)) {
                    //非wifi环境
                    return false
                }
            }
        }
        return true
    }

    //保存用户操作数据到本地文件
    private fun saveToFile(data: AtData) {
        // Once 40 uploads have been recorded today, new records are discarded rather than cached.
        if (checkUploadCountExceeding()) {
            //上传次数超过最大限制后不再记录
            return
        }
        // Pruning runs before each write, so the folder is trimmed before it grows past the cap.
        checkCacheFileSize()
        var outObj: ObjectOutputStream? = null
        try {
            val file = getSaveFile(getFolder(wwkk.app()))
            outObj = ObjectOutputStream(FileOutputStream(file))
            outObj.writeObject(data)
            outObj.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                outObj?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Locks on this instance; the shown callers all run on the handler thread.
     */
    @Synchronized
    private fun checkCacheFileSize() {
        val files = getFolder(wwkk.app()).listFiles()
        // File names come from getSaveFile as millisecond timestamps. Sorting by path therefore
        // puts older files first when the names have the same digit count, and the first 1000 of
        // them are deleted.
        if (files.size > 5000) {
            wwkk.dp().record(DPConst.BASE_PATH + StringFog.decrypt(""), files.size)
            files.sort()
            for (i in 0..999) {
                try {
                    files[i].delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    //生成AtData集合，然后上传至服务器
    private fun generateAndUpload(tempFiles: ArrayList<File>) {
        val atDatas = ArrayList<AtData>()
        for (f in tempFiles) {
            var inObj: ObjectInputStream? = null
            try {
                inObj = ObjectInputStream(FileInputStream(f))
                // A file that fails to deserialize is skipped but stays in tempFiles, so it is
                // deleted along with the batch if the upload succeeds.
                atDatas.add(inObj.readObject() as AtData)
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } finally {
                try {
                    inObj?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        //上传成功删除指定文件
        if (upload(atDatas)) {
            // The count is recorded once per successful batch, not once per record.
            recordUploadCount()
            for (f in tempFiles) {
                try {
                    f.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The stored timestamp tells checkUploadCountExceeding whether the stored count belongs to
     * today.
     */
    private fun recordUploadCount() {
        val sp = SharePreUtils.getInstance()
        sp.putLong(StringFog.decrypt(""), System.currentTimeMillis())
        val count = sp.getInt(StringFog.decrypt(""), 0) + 1
        sp.putInt(StringFog.decrypt(""), count)
    }

    /**
     * Starts at the current millisecond and steps down until a name is free; for example, if a
     * file named 5000 exists, 4999 is tried next.
     */
    private fun getSaveFile(file: File): File {
        var time = System.currentTimeMillis()
        while (true) {
            val candidate = File(file, time.toString())
            if (candidate.exists()) {
                time--
            } else {
                return candidate
            }
        }
    }

    //保存用户操作数据的文件夹
    private fun getFolder(context: Context): File {
        // The folder lives under filesDir and is created on first use by whichever method asks for
        // it.
        val result = File(context.filesDir, PATH_ANTICHEAT)
        if (!result.exists()) {
            result.mkdir()
        }
        return result
    }

    //检查上传次数是否超过最大上传次数
    private fun checkUploadCountExceeding(): Boolean {
        val sharePreUtils = SharePreUtils.getInstance()
        val saveTime = sharePreUtils.getLong(StringFog.decrypt(""), 0)
        // The default time of 0 is not today, so on first use, or on the first check of a new day,
        // the count is reset to 0 and uploads are allowed.
        return if (DateUtils.isToday(saveTime)) {
            val count = sharePreUtils.getInt(StringFog.decrypt(""), 0)
            wwkk.log(StringFog.decrypt(""), StringFog.decrypt("") + count)
            count >= MAX_SEND_COUNT_ONE_DAY
        } else {
            sharePreUtils.putInt(StringFog.decrypt(""), 0)
            false
        }
    }


}
