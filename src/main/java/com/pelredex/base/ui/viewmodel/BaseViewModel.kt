package com.pelredex.base.ui.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelredex.base.net.RequestProxy
import state.ViewState

/**
 * Base of the screens' view models: one stream of states for the screen (BaseMVVMActivity hands
 * each to its state hook), a loading flag the screen shows, and requests run in viewModelScope.
 *
 * state, viewState, stateLiveData and events are the same LiveData under the names the subclasses use.
 */
open class BaseViewModel : ViewModel() {

    val state: MutableLiveData<ViewState> = MutableLiveData()

    val viewState: MutableLiveData<ViewState> get() = state

    val stateLiveData: MutableLiveData<ViewState> get() = state

    val events: MutableLiveData<ViewState> get() = state

    /** Sends states from any thread, each one delivered (set at once on the main thread). */
    val uiEvent: EventSender = EventSender(state)

    private val loading = MutableLiveData<Boolean>()

    val loadingState: LiveData<Boolean> get() = loading

    fun setLoading(show: Boolean) {
        if (Looper.myLooper() == Looper.getMainLooper()) loading.value = show else loading.postValue(show)
    }

    fun showLoading(show: Boolean) = setLoading(show)

    /**
     * A request bound to this view model's scope, so it is cancelled with the view model. block
     * sets its callbacks (and may start it); the caller starts it otherwise.
     */
    fun <T> requestProxy(block: RequestProxy<T>.() -> Unit = {}): RequestProxy<T> =
        RequestProxy<T>(viewModelScope).apply(block)

    fun <T> request(block: RequestProxy<T>.() -> Unit = {}): RequestProxy<T> = requestProxy(block)

    fun <T> createRequest(block: RequestProxy<T>.() -> Unit = {}): RequestProxy<T> = requestProxy(block)

    fun <T> newRequest(block: RequestProxy<T>.() -> Unit = {}): RequestProxy<T> = requestProxy(block)

    class EventSender internal constructor(private val target: MutableLiveData<ViewState>) {
        fun send(event: ViewState) {
            if (Looper.myLooper() == Looper.getMainLooper()) target.value = event
            else Handler(Looper.getMainLooper()).post { target.value = event }
        }
    }
}
