package com.pelmefen.abiviewersdk.reader.reader.tools

import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IStory

/**
 * Interfaccia di listener (Observer pattern) per effettuare il cambio di story
 */
interface OnGoToStoryListener {

    /**
     * Called with the story to switch to; the implementer performs the change.
     */
    fun onGoToStory(story: IStory?)
}
