/*
 * Ignores every RxJava callback except onError, which prints the stack trace; open so subclasses
 * override only the callbacks they need.
 */
package com.dorvitec.business.func.firebase.push

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class EmptyObserverImpl<T : Any> : Observer<T> {
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

}
