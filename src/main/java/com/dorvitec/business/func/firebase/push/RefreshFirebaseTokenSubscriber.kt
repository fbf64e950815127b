/*
 * Forces a new Firebase instance token on subscription: it records the trigger event, deletes the
 * current instance ID, then requests a token again. Both Firebase calls block and may throw
 * IOException, which the subscription then receives.
 */
package com.dorvitec.business.func.firebase.push

import com.google.firebase.iid.FirebaseInstanceId
import com.dorvitec.business.func.record.dp.DPConst
import com.dorvitec.business.wwkk

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.IOException

object RefreshFirebaseTokenSubscriber : ObservableOnSubscribe<Any> {
	@Throws(IOException::class)
	override fun subscribe(emitter: ObservableEmitter<Any>) {
		wwkk.dp().recordNoFireBase(DPConst.FIREBASE_TRIGGER_REFRESH_TOKEN, "")
		FirebaseInstanceId.getInstance().deleteInstanceId()
		val instanceId = FirebaseInstanceId.getInstance()
		instanceId.getToken()

	}
}
