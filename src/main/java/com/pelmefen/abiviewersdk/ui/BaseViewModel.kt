/*
 * A base ViewModel exposing a loading flag wrapped in an Event, starting as false.
 */
package com.pelmefen.abiviewersdk.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelmefen.abiviewersdk.utils.livedata.Event

open class BaseViewModel : ViewModel() {

    val loading = MutableLiveData(Event(false))

}
