/*
 * Drives issue downloads from the client side by talking to IssueDownloadManagerService through
 * the IIdmService binder interface. The constructor binds to the service using the application
 * context that the companion's init stored, and each download request that finds no connection
 * starts and binds the service, then re-issues itself once connected. Service notifications arrive
 * on a binder callback stub, are re-posted to the main looper, and fan out through mCallbacks to
 * every registered listener. Descriptor results instead go to a one-shot callback kept per issue
 * id. mDownloadProgress caches the latest percentage per issue so callers can poll it.
 */
package com.pelmefen.abiviewersdk.issue.download

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.pelmefen.abiviewersdk.core.filesystem.IIssueFileSystemDescriptor
import com.pelmefen.abiviewersdk.issue.datamanager.interfaces.IIssueContext
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfig
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfigManager
import com.pelmefen.abiviewersdk.issue.download.enums.DownloadStageResult
import com.pelmefen.abiviewersdk.issue.download.enums.IssueDescriptorDownloadResult
import com.pelmefen.abiviewersdk.issue.download.enums.Stages
import com.pelmefen.abiviewersdk.issue.download.interfaces.IIssueDownloadManager
import com.pelmefen.abiviewersdk.issue.download.interfaces.IIssueDownloadManagerCallbacks
import com.pelmefen.abiviewersdk.issue.download.listeners.OnIssueDescriptorReady
import com.pelmefen.abiviewersdk.issue.download.service.DescriptorTaskDescriptor
import com.pelmefen.abiviewersdk.issue.download.service.IIdmService
import com.pelmefen.abiviewersdk.issue.download.service.IIdmServiceCallback
import com.pelmefen.abiviewersdk.issue.download.service.IssueDownload
import com.pelmefen.abiviewersdk.issue.download.service.QueryString
import timber.log.Timber

/**
 * Used as a process-wide singleton through the companion's lazy instance, so the constructor's
 * binding and both caches are shared by all callers.
 */
class IssueDownloadManager : IIssueDownloadManager {

    /**
     * Binder proxy to the service: null until a connection arrives and reset on disconnect. Every
     * public method branches on it, either starting and binding the service or skipping the remote
     * call.
     */
    private var mIdmService: IIdmService? = null

    /**
     * Latest percentage per issue id, written only by mCallbacks.onIssueDownloadProgressChanged.
     * Nothing in this class removes entries, so a finished issue keeps its last value.
     */
    private var mDownloadProgress: MutableMap<String, Int?> = mutableMapOf()

    /**
     * Called by the service, off the main thread. Each method posts to UI_HANDLER so that
     * listeners always run on the main thread.
     */
    private val mIdmServiceCallback = object : IIdmServiceCallback.Stub() {

        override fun notifyDownloadDescriptor(issueId: String, result: String) {
            Timber.d("Notification from service - issueId: $issueId result:$result")

            // remove() makes each stored descriptor callback fire at most once. If no callback was
            // registered for the id, the result is only logged.
            val onDescriptorProgress = mDescriptorCallbacks.remove(issueId)
            onDescriptorProgress?.apply {
                UI_HANDLER.post {
                    // valueOf throws IllegalArgumentException when the string matches no constant
                    // name, and that exception is raised inside the posted runnable on the main
                    // thread.
                    onIssueDescriptorReady(issueId, IssueDescriptorDownloadResult.valueOf(result))
                }
            }
        }

        override fun notifyDownloadStart(issueId: String?) {
            Timber.d("Notification from service - issueId: %s", issueId)
            UI_HANDLER.post {
                mCallbacks.onIssueDownloadStart(issueId)
            }
        }

        override fun notifyDownloadPause(issueId: String?) {
            Timber.d("Notification from service - issueId: %s", issueId)
            UI_HANDLER.post {
                // Kotlin's toString on a null String gives the text "null", so a null id reaches
                // listeners as "null" rather than as null.
                mCallbacks.onIssueDownloadPause(issueId.toString())
            }
        }

        override fun notifyDownloadStop(issueId: String?) {
            Timber.d("Notification from service - issueId: %s", issueId)
            UI_HANDLER.post {
                mCallbacks.onIssueDownloadStop(issueId.toString())
            }
        }

        override fun notifyDownloadComplete(issueId: String?) {
            UI_HANDLER.post {
                mCallbacks.onIssueDownloadComplete(issueId.toString())
            }
        }

        override fun notifyDownloadSearchIndex(
            issueId: String,
            searchIndexTotalSize: Long,
            searchIndexDownloadedSize: Long
        ) {
            Timber.d("Notification from service - issueId: $issueId searchIndexTotalSize: $searchIndexTotalSize")
            UI_HANDLER.post {
                mCallbacks.onSearchIndexDownloaded(
                    issueId,
                    searchIndexTotalSize,
                    searchIndexDownloadedSize
                )
            }
        }

        override fun notifyDownloadPage(
            issueId: String,
            pageId: String,
            pageTotalSize: Long,
            pageDownloadedSize: Long
        ) {
            Timber.d("Notification from service - issueId: $issueId pageId: $pageId")
            UI_HANDLER.post {
                mCallbacks.onPageDownloaded(issueId, pageId, pageTotalSize, pageDownloadedSize)
            }
        }

        override fun notifyDownloadThumbnail(
            issueId: String,
            pageId: String,
            thumbnailTotalSize: Long,
            thumbnailDownloadedSize: Long
        ) {
            Timber.d("Notification from service - issueId: $issueId pageId: $pageId")
            UI_HANDLER.post {
                mCallbacks.onThumbnailDownloaded(
                    issueId,
                    pageId,
                    thumbnailTotalSize,
                    thumbnailDownloadedSize
                )
            }
        }

        override fun notifyDownloadExtra(
            issueId: String,
            extraId: String,
            extraTotalSize: Long,
            extraDownloadedSize: Long
        ) {
            Timber.d("Notification from service - issueId: $issueId extraId: $extraId")
            UI_HANDLER.post {
                mCallbacks.onExtraDownloaded(
                    issueId,
                    extraId,
                    extraTotalSize,
                    extraDownloadedSize
                )
            }
        }

        override fun notifyDownloadStory(
            issueId: String,
            storyId: String,
            storyTotalSize: Long,
            storyDownloadedSize: Long
        ) {
            Timber.d("Notification from service - issueId: $issueId storyId: $storyId")
            UI_HANDLER.post {
                mCallbacks.onStoryDownloaded(
                    issueId,
                    storyId,
                    storyTotalSize,
                    storyDownloadedSize
                )
            }
        }

        override fun notifyDownloadProgressChange(
            issueId: String,
            totalWeight: Long,
            downloadedWeight: Long,
            percentage: Int
        ) {
            Timber.d("Notification from service - issueId: $issueId progress: $percentage%")
            UI_HANDLER.post {
                mCallbacks.onIssueDownloadProgressChanged(
                    issueId,
                    totalWeight,
                    downloadedWeight,
                    percentage
                )
            }
        }

        override fun notifyDownloadStageFinish(issueId: String, stageName: String, stageResult: Int) {
            // The Int is used as an ordinal index, so 0 maps to the first declared
            // DownloadStageResult constant. An out-of-range value throws on the binder thread
            // before anything is posted.
            val downloadStageResult = DownloadStageResult.values()[stageResult]
            Timber.d("Notification from service - issueId: $issueId stageFinish : $stageName with result $downloadStageResult")
            UI_HANDLER.post {
                mCallbacks.onIssueDownloadStageFinish(issueId, Stages.fromString(stageName), downloadStageResult)
            }
        }
    }

    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // Both the constructor's binding and the per-request bindings route here. This guard
            // keeps a second connection from replacing the proxy or registering the callback
            // twice.
            if (mIdmService != null) {
                Timber.v("service already binded.. returning")
                return
            }
            mIdmService = IIdmService.Stub.asInterface(iBinder)
            Timber.v("componentName: $componentName IBinder: $iBinder mIdmService:$mIdmService")
            try {
                // Registration is what routes service notifications to mIdmServiceCallback. If it
                // fails, the error is only printed and the proxy stays set, so later calls go
                // through without notifications.
                mIdmService?.registerCallback(mIdmServiceCallback)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            Timber.v("success")
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Timber.v(componentName.toString())
            if (mIdmService != null) {
                try {
                    mIdmService?.unregisterCallback(mIdmServiceCallback)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
            // Clearing the proxy makes the next download request take the start-and-bind path
            // again.
            mIdmService = null
        }
    }

    /**
     * Listeners fed by mCallbacks. Adding does not check for duplicates, so an object registered
     * twice receives each event twice.
     */
    private val mRegisteredCallbacks: ArrayList<IIssueDownloadManagerCallbacks> = arrayListOf()

    /**
     * Public and reassignable. The binder stub and downloadIssueInterrupt call through this field,
     * so replacing it cuts registered listeners off from every notification.
     */
    var mCallbacks = object : IIssueDownloadManagerCallbacks {

        override fun onIssueDownloadStart(issueId: String?) {
            // Logs the cached percentage, which is null before any progress event for this id.
            Timber.d("%s", mDownloadProgress[issueId])
            mRegisteredCallbacks.forEach {
                it.onIssueDownloadStart(issueId)
            }
        }

        override fun onIssueDownloadPause(issueId: String) {
            Timber.d(issueId)
            mRegisteredCallbacks.forEach {
                it.onIssueDownloadPause(issueId)
            }
        }

        override fun onPageDownloaded(
            issueId: String,
            pageId: String?,
            totalWeight: Long,
            downloadedWeight: Long
        ) {
            Timber.d("$issueId-page: $pageId - remaining - ${totalWeight - downloadedWeight}")
            mRegisteredCallbacks.forEach {
                it.onPageDownloaded(issueId, pageId, totalWeight, downloadedWeight)
            }
        }

        override fun onThumbnailDownloaded(
            issueId: String?,
            pageId: String?,
            totalWeight: Long,
            downloadedWeight: Long
        ) {
            Timber.d("$issueId - remaining - ${totalWeight - downloadedWeight}")
            mRegisteredCallbacks.forEach {
                it.onThumbnailDownloaded(issueId, pageId, totalWeight, downloadedWeight)
            }
        }

        override fun onExtraDownloaded(
            issueId: String?,
            extraId: String?,
            totalWeight: Long,
            downloadedWeight: Long
        ) {
            Timber.d("$issueId-extra: $extraId - remaining ${totalWeight - downloadedWeight}")
            mRegisteredCallbacks.forEach {
                it.onExtraDownloaded(issueId, extraId, totalWeight, downloadedWeight)
            }
        }

        override fun onStoryDownloaded(
            issueId: String,
            storyId: String?,
            totalWeight: Long,
            downloadedWeight: Long
        ) {
            Timber.d("$issueId-story: $storyId - remaining ${totalWeight - downloadedWeight}")
            mRegisteredCallbacks.forEach {
                it.onStoryDownloaded(issueId, storyId, totalWeight, downloadedWeight)
            }
        }

        override fun onSearchIndexDownloaded(
            issueId: String?,
            totalWeight: Long,
            downloadedWeight: Long
        ) {
            mRegisteredCallbacks.forEach {
                it.onSearchIndexDownloaded(issueId, totalWeight, downloadedWeight)
            }
        }

        override fun onRasterDownloaded(issueId: String?) {
            mRegisteredCallbacks.forEach {
                it.onRasterDownloaded(issueId)
            }
        }

        override fun onIssueDownloadComplete(issueId: String) {
            // Iterates a snapshot copy, so a listener can unregister itself on completion without
            // a ConcurrentModificationException. The other events iterate the live list.
            mRegisteredCallbacks.toList().forEach {
                it.onIssueDownloadComplete(issueId)
            }
        }

        override fun onIssueDownloadStop(issueId: String) {
            mRegisteredCallbacks.forEach {
                it.onIssueDownloadStop(issueId)
            }
        }

        override fun onIssueDownloadProgressChanged(
            issueId: String,
            totalWeight: Long,
            downloadedWeight: Long,
            percentage: Int
        ) {
            Timber.d("$issueId progress - $percentage%")
            // The cache is updated before the fan-out, so a listener calling
            // getDownloadIssueProgress inside this callback already sees the new value.
            mDownloadProgress[issueId] = percentage
            mRegisteredCallbacks.forEach {
                it.onIssueDownloadProgressChanged(issueId, totalWeight, downloadedWeight, percentage)
            }
        }

        override fun onIssueDownloadStageFinish(issueId: String, stageName: Stages?, result: DownloadStageResult?) {
            Timber.d("onIssueDownloadStageFinish: $issueId result - $result")
            mRegisteredCallbacks.forEach {
                it.onIssueDownloadStageFinish(issueId, stageName, result)
            }
        }
    }

    /**
     * Holds one pending descriptor callback per issue id. A second request for the same id before
     * the result arrives overwrites the first callback, so only the later one is called.
     */
    private val mDescriptorCallbacks: MutableMap<String, OnIssueDescriptorReady> = HashMap()

    init
    {
        // Throws if the companion's init has not run. Kotlin's lazy does not cache a failed
        // initializer, so a later access to instance retries construction.
        mAppContext?: throw NullPointerException("IssueDownloadManager require the application context. Did you forget to call \"IssueDownloadManager.init(Context context)\"  method in your Application.onCreate()?")
        mDownloadProgress = HashMap()
        if (mIdmService == null)
        {
            mAppContext?.let {
                // Flag 0 omits BIND_AUTO_CREATE, so this binding connects only once the service is
                // running, for example after a download request has called startService.
                it.bindService(
                    Intent(mAppContext, IssueDownloadManagerService::class.java),
                    mConnection,
                    0
                )
            }
        }

    }

    /**
     * Sends a descriptor request to the service, or first starts and binds the service and then
     * re-enters itself to send it.
     */
    override fun downloadIssueDescriptor(
        context: Context?,
        issueId: String,
        descriptor: IIssueFileSystemDescriptor?,
        queryString: Map<String, String>,
        callback: OnIssueDescriptorReady?
    ) {
        // With a null context, no service is started or bound, so the request is dropped and the
        // callback never fires.
        if (mIdmService == null)
        {
            // Start and bind the service, then retry once it is connected
            val appContext = context?.applicationContext

            // startService keeps the service running independently of bindings. The flag-0 bind
            // below depends on this to connect at all.
            appContext?.startService(Intent(appContext, IssueDownloadManagerService::class.java))

            appContext?.bindService(
                Intent(
                    appContext,
                    IssueDownloadManagerService::class.java
                ), object : ServiceConnection {
                    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                        mConnection.onServiceConnected(
                            componentName,
                            iBinder
                        )
                        // Re-entry now finds mIdmService set by mConnection and takes the else
                        // branch, so this retry happens only once per connection.
                        downloadIssueDescriptor(
                            appContext,
                            issueId,
                            descriptor,
                            queryString,
                            callback
                        )
                    }

                    override fun onServiceDisconnected(componentName: ComponentName) {
                        mConnection.onServiceDisconnected(
                            componentName
                        )
                    }
                }, 0
            )
        }
        else
        {

            // A null descriptor, or a null SQLite file from it, passes a null path into the
            // request.
            val sqlitePath = descriptor?.getFileIssueSQLite()?.absolutePath

            val req = DescriptorTaskDescriptor(
                issueId,
                sqlitePath,
                QueryString(queryString.toMap())
            )
            // The callback is stored before the remote call, so a result delivered quickly on the
            // binder thread still finds it in the map.
            callback?.apply {
                mDescriptorCallbacks[issueId] = this
            }
            try {
                mIdmService?.apply {
                    downloadIssueDescriptor(req)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the same start, bind and re-enter pattern as downloadIssueDescriptor, but no
     * per-request callback is stored; progress reaches the app only through the registered
     * listeners.
     */
    override fun downloadIssue(
        context: Context?,
        label: String?,
        issueContext: IIssueContext?,
        descriptor: IIssueFileSystemDescriptor?,
        queryString: Map<String, String>
    )
    {
        if (mIdmService == null)
        {
            val appContext = context?.applicationContext
            appContext?.startService(Intent(appContext, IssueDownloadManagerService::class.java))
            appContext?.bindService(
                Intent(
                    appContext,
                    IssueDownloadManagerService::class.java
                ), object : ServiceConnection {
                    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
                        mConnection.onServiceConnected(componentName, iBinder)
                        downloadIssue(
                            appContext,
                            label,
                            issueContext,
                            descriptor,
                            queryString
                        )
                    }

                    override fun onServiceDisconnected(componentName: ComponentName) {
                        mConnection.onServiceDisconnected(componentName)
                    }
                }, 0
            )
        }
        else
        {
            // The IssueDownload is built only when both issueContext and descriptor are non-null.
            // Otherwise null is passed to the service.
            val issueDownload = if (issueContext != null && descriptor != null)
                IssueDownload(
                    label,
                    issueContext,
                    descriptor,
                    QueryString(queryString.toMap())
                )
            else null

            try {
                mIdmService?.apply {
                    downloadIssue(issueDownload)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * When not connected, the pause is reported straight to listeners on the calling thread,
     * because this path bypasses UI_HANDLER.
     */
    override fun downloadIssueInterrupt(issueId: String?) {
        Timber.d("downloadIssueInterrupt: %s", issueId)
        if (mIdmService == null)
        {
            mCallbacks.onIssueDownloadPause(issueId.toString())
        }
        else{
            mIdmService?.apply {
                try {
                    downloadIssueInterrupt(issueId)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns the cached percentage, or -1 when none is recorded, for example before the first
     * progress event or for a null id.
     */
    override fun getDownloadIssueProgress(issueId: String?): Int {
        return if (mDownloadProgress[issueId] != null)
            mDownloadProgress[issueId]!!
        else
            -1
    }

    /**
     * Unlike the download methods, this and the priority setters below neither start nor bind the
     * service. While disconnected they do nothing.
     */
    override fun gotoPage(issueId: String?, pagePosition: Int) {
        Timber.d("gotoPage: $issueId" + "page position: $pagePosition")
        if (mIdmService != null) {
            mIdmService?.apply {
                try {
                    gotoPage(issueId, pagePosition)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun gotoStory(issueId: String?, storyPosition: Int) {
        if (mIdmService != null) {
            mIdmService?.apply {
                try {
                    gotoStory(issueId, storyPosition)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun setPriorityToPages(issueId: String?) {
        Timber.d("setPriorityToPages: %s", issueId)
        if (mIdmService != null) {
            mIdmService?.apply {
                try {
                    setPriorityToPages(issueId)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun setPriorityToStories(issueId: String?) {
        if (mIdmService != null) {
            mIdmService?.apply {
                try {
                    setPriorityToStories(issueId)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun setPriorityToSearchIndex(issueId: String?) {
        if (mIdmService != null) {
            mIdmService?.apply {
                try {
                    setPriorityToSearchIndex(issueId)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun registerForNotifications(callbacks: IIssueDownloadManagerCallbacks?): Boolean {
        // For a non-null listener this returns ArrayList.add's result, which is true. It returns
        // false only for null.
        return callbacks?.run { mRegisteredCallbacks.add(this) } ?: false
    }

    override fun unregisterForNotifications(callbacks: IIssueDownloadManagerCallbacks?): Boolean {
        // Removes the first matching entry. It returns false when the listener is null or not
        // registered.
        return mRegisteredCallbacks.remove(callbacks)
    }

    companion object {
        /**
         * Must run before the first access to instance. Only the application context is kept, and
         * the config is handed to IssueDownloadManagerConfigManager.
         */
        fun init(context: Context, configManager: IssueDownloadManagerConfig) {
            mAppContext = context.applicationContext
            IssueDownloadManagerConfigManager.init(configManager)
        }

        private var mAppContext: Context? = null

        /**
         * The property's generated getter would have the JVM signature getInstance(), clashing
         * with the function below. Renaming it to instanceOf lets both exist.
         */
        @get:JvmName("instanceOf")
        val instance: IssueDownloadManager by lazy { IssueDownloadManager() }
        fun getInstance() = instance

        /**
         * Bound to the main looper, so every runnable the binder stub posts runs on the main
         * thread.
         */
        private val UI_HANDLER = Handler(Looper.getMainLooper())
    }
}
