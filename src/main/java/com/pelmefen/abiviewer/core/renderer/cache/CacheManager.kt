/*
 * Holds rendered page parts in two priority queues ordered by cacheOrder and a small thumbnail
 * list, all guarded by the instance lock. A load starts with makeANewSet. Each part is then either
 * revived by upPartIfContained or rendered and stored by cachePart. Eviction recycles the bitmap
 * of the lowest-order passive part first and falls back to active parts only when no passive part
 * is left. recycle frees every bitmap and empties all three collections.
 */
package com.pelmefen.abiviewer.core.renderer.cache

import android.graphics.RectF
import com.pelmefen.abiviewer.core.renderer.models.PagePart
import java.util.PriorityQueue

/**
 * Rendered page parts of one page view. Parts of the current load are active; makeANewSet moves them to the
 * passive set, whose oldest parts are recycled first when the cache is full.
 */
class CacheManager {
    /**
     * The smallest cacheOrder is at the head, so poll always removes the earliest-ordered part.
     */
    private val byOrder = Comparator<PagePart> { a, b -> a.cacheOrder.compareTo(b.cacheOrder) }
    private val activeCache = PriorityQueue(CACHE_SIZE, byOrder)
    private val passiveCache = PriorityQueue(CACHE_SIZE, byOrder)
    private val thumbnailList = ArrayList<PagePart>()

    /**
     * A snapshot list taken under the lock; it follows the queues' iteration order, not
     * cacheOrder.
     */
    val pageParts: List<PagePart>
        get() = synchronized(this) { passiveCache + activeCache }

    val thumbnails: List<PagePart>
        get() = synchronized(this) { thumbnailList.toList() }

    @Synchronized
    fun makeANewSet() {
        passiveCache.addAll(activeCache)
        activeCache.clear()
    }

    @Synchronized
    fun cachePart(part: PagePart) {
        // Example: with 120 parts held, one part is evicted before the new one goes in, so the
        // total never exceeds CACHE_SIZE.
        while (activeCache.size + passiveCache.size >= CACHE_SIZE) {
            (passiveCache.poll() ?: activeCache.poll())?.renderedBitmap?.recycle()
        }
        activeCache.offer(part)
    }

    @Synchronized
    fun cacheThumbnail(part: PagePart) {
        // The thumbnail already cached is kept, and the duplicate's bitmap is freed so it does not
        // leak.
        if (thumbnailList.contains(part)) {
            part.renderedBitmap?.recycle()
            return
        }
        // The oldest thumbnail is dropped first, so at most THUMBNAILS_CACHE_SIZE are held.
        if (thumbnailList.size >= THUMBNAILS_CACHE_SIZE) thumbnailList.removeAt(0).renderedBitmap?.recycle()
        thumbnailList.add(part)
    }

    /** True when the part is cached; a passive part becomes active again with the given order. */
    @Synchronized
    fun upPartIfContained(page: Int, bounds: RectF, toOrder: Int): Boolean {
        // A probe part with no bitmap, built only to be compared with cached parts.
        val key = PagePart(page, null, bounds, false, 0)
        passiveCache.find { it == key }?.let {
            passiveCache.remove(it)
            // The order is changed only after removal, because changing a priority key while an
            // element is inside a PriorityQueue breaks its ordering.
            it.cacheOrder = toOrder
            activeCache.offer(it)
            return true
        }
        return activeCache.any { it == key }
    }

    @Synchronized
    fun containsThumbnail(page: Int, bounds: RectF): Boolean =
        thumbnailList.contains(PagePart(page, null, bounds, true, 0))

    @Synchronized
    fun recycle() {
        (passiveCache + activeCache + thumbnailList).forEach { it.renderedBitmap?.recycle() }
        passiveCache.clear()
        activeCache.clear()
        thumbnailList.clear()
    }

    companion object {
        const val CACHE_SIZE = 120
        const val THUMBNAILS_CACHE_SIZE = 8
    }
}
