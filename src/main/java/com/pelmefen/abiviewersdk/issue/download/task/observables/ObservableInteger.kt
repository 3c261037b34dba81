/*
 * Holds an Int whose synchronized setter notifies observers on every assignment; the constructor
 * value notifies none.
 */
package com.pelmefen.abiviewersdk.issue.download.task.observables

import java.util.Observable

class ObservableInteger(value: Int) : Observable() {

    @set:Synchronized @get:Synchronized
    var value: Int = value
        set(value) {
            field = value
            setChanged()
            notifyObservers()
        }
}
