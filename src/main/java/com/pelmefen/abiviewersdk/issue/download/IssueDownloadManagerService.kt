/*
 * Runs issue downloads inside an Android service. Clients drive it through the IIdmService binder
 * that onBind returns, and they hear back through the IIdmServiceCallback objects they register. A
 * descriptor request downloads a gzip file through the task scheduler and unpacks it to its target
 * path. An issue request becomes a Download whose stages run in order, with each stage's
 * completion listener starting the next one. Downloads are keyed by issue id and moved between
 * in-progress, stopped and complete maps: the in-progress count sets the foreground notification
 * title, and the other two feed a finish summary.
 */
package com.pelmefen.abiviewersdk.issue.download

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.RemoteException
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.downloadScheduler.Task
import com.pelmefen.abiviewersdk.downloadScheduler.TaskScheduler
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfigManager
import com.pelmefen.abiviewersdk.issue.download.enums.DownloadStageResult
import com.pelmefen.abiviewersdk.issue.download.enums.IssueDescriptorDownloadResult
import com.pelmefen.abiviewersdk.issue.download.service.DescriptorTaskDescriptor
import com.pelmefen.abiviewersdk.issue.download.service.IIdmService
import com.pelmefen.abiviewersdk.issue.download.service.IIdmServiceCallback
import com.pelmefen.abiviewersdk.issue.download.service.IssueDownload
import com.pelmefen.abiviewersdk.issue.download.stage.DownloadStage
import com.pelmefen.abiviewersdk.issue.download.stage.definitions.StagePreProgressiveDownload
import com.pelmefen.abiviewersdk.issue.download.stage.definitions.StageProgressiveDownload
import com.pelmefen.abiviewersdk.issue.download.task.IssueDescriptorDownloadTask
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableBoolean
import com.pelmefen.abiviewersdk.issue.download.task.observables.ObservableInteger
import com.pelmefen.abiviewersdk.issue.download.ws.DownloadWSClientManager
import com.pelmefen.abiviewersdk.utils.file.ZipUtils
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.File
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList
import timber.log.Timber

/**
 * Works both as a bound service and as a started one: onStartCommand promotes it to the
 * foreground, while clients do their work through the binder.
 */
open class IssueDownloadManagerService : Service() {

	/**
	 * Stays null until onCreate and holds the system manager through which both the foreground
	 * notification and the finish summary are posted.
	 */
	private var mNotificationManager: NotificationManager? = null
	/**
	 * A CopyOnWriteArrayList, so each notify loop walks a snapshot while binder calls add or
	 * remove callbacks.
	 */
	private var mCallbacks: MutableList<IIdmServiceCallback>? = null
	/**
	 * Runs the descriptor download tasks; onDestroy sets it to null, after which requestDescriptor
	 * schedules nothing and sends no notice.
	 */
	private var mDescriptorScheduler: TaskScheduler? = null

	/**
	 * Keyed by issue id. Its size sets the notification title, and its becoming empty is what lets
	 * the service stop itself.
	 */
	var mInProgressDownloads: MutableMap<String, Download?>? = null
	/**
	 * Stores whatever remove returned from the in-progress map, so a value can be null if the
	 * issue was no longer there.
	 */
	var mStopDownloads: HashMap<String, Download?>? = null
	/**
	 * Counts from this map and the stopped map make up the finish summary; an entry leaves only
	 * when the same issue is scheduled again.
	 */
	private var mCompleteDownloads: HashMap<String, Download?>? = null

	/**
	 * One issue's download, made of ordered stages plus priority objects that are handed to the
	 * progressive stage when it is built.
	 */
	inner class Download(var mIssueId: String) {
		/**
		 * List order is execution order; buildIssueDownload adds the pre stage first and the
		 * progressive stage second.
		 */
		var stages = LinkedList<DownloadStage>()

		/**
		 * This same object is passed to StageProgressiveDownload, so gotoPage writes straight into
		 * what that stage holds.
		 */
		val pagePivot = ObservableInteger(0)
		// If false, pivot to pages
		// If true, pivot to stories
		val storiesPivot = ObservableBoolean(false)
		//search index has the last priority
		val searchIndexPivot = ObservableBoolean(false)
		/**
		 * Set by gotoStory and passed to the progressive stage like the other pivots.
		 */
		val storyPivot = ObservableInteger(1)

		/**
		 * Goes into the finish summary text when exactly one issue is stopped or complete.
		 */
		var mNotificationLabel: String? = null
		var mNotificationImage: String? = null

		fun execute() {
			execute(0, "execute()")
		}

		/**
		 * Recurses through stage listeners. With two stages, execute(0) runs the pre stage, its
		 * COMPLETE result calls execute(1), and the progressive stage's COMPLETE calls execute(2),
		 * which takes the else branch because 2 is not less than the size. calledBy only goes to
		 * the log.
		 */
		fun execute(seq: Int, calledBy: String) {
			if (stages.size > seq) {
				//execute stage
				Timber.d("EXECUTE STAGE %s, calledBy %s", stages[seq].stageName, calledBy)
				stages[seq].execute(object : DownloadStage.DownloadStageCompleteListener {
					override fun onStageComplete(result: DownloadStageResult, executionSeq: Int) {
						// Names the stage by the executionSeq the stage reports back, not by the
						// seq captured when it started.
						notifyDownloadStageFinish(mIssueId, stages[executionSeq].stageName, result)
						//if complete execute next stage
						if (result == DownloadStageResult.COMPLETE || result == DownloadStageResult.COMPLETE_WITH_ERRORS) {
							execute(executionSeq + 1, "execute($executionSeq)")
						} else {
							//put download in stopped download hashmap
							if (mStopDownloads != null) {
								// The move happens before notifyDownloadStop, so the refreshed
								// title no longer counts this issue and the finish summary does
								// count it as stopped.
								mStopDownloads!![mIssueId] = mInProgressDownloads?.remove(mIssueId)
							}

							notifyDownloadStop(mIssueId)
							// Other downloads still in progress keep the service alive; only the
							// last one to end stops it.
							if (mInProgressDownloads != null && mInProgressDownloads!!.isEmpty()) {
								this@IssueDownloadManagerService.stopSelf()
							}
						}
					}
				}, seq)
			} else {
				//all stages completed
				//TODO check stage result
				val allDone = stages.none { it.stageState == DownloadStageResult.PENDING }
				// If any stage is still PENDING, nothing happens: the download stays in progress
				// and no completion notice goes out.
				if (allDone) {
					//put download in complete download hashmap
					if (mCompleteDownloads != null) {
						// Same order as the stop path: move first, then notify, so the counts in
						// the summary already include this issue.
						mCompleteDownloads!![mIssueId] = mInProgressDownloads?.remove(mIssueId)
					}

					notifyDownloadComplete(mIssueId)
					if (mInProgressDownloads != null && mInProgressDownloads!!.isEmpty()) {
						this@IssueDownloadManagerService.stopSelf()
					}
				}
			}
		}

		/**
		 * Reads LinkedList.getLast, which throws NoSuchElementException on an empty stage list,
		 * and gives null when the last stage is some other type.
		 */
		private val stageProgressiveDownload: StageProgressiveDownload?
			get() {
				val stage = stages.last
				return if (stage is StageProgressiveDownload) {
					stage
				} else null
			}

		/**
		 * Only stores the position; when it takes effect depends on the progressive stage that
		 * shares this object.
		 */
		fun gotoPage(pagePosition: Int) {
			pagePivot.value = pagePosition
		}

		fun gotoStory(storyPosition: Int) {
			storyPivot.value = storyPosition
		}

		/**
		 * Sets storiesPivot to true, which per the field's note pivots to stories;
		 * setPriorityToPages turns it back.
		 */
		fun setPriorityToStories() {
			storiesPivot.value = true
		}

		fun setPriorityToPages() {
			storiesPivot.value = false
		}

		/**
		 * Only ever sets the flag to true; nothing in this class sets it back to false.
		 */
		fun setPriorityToSearchIndex() {
			searchIndexPivot.value = true
		}


		/**
		 * Sums the bytes downloaded by every stage, for example 100 from the pre stage plus 250
		 * from the progressive stage gives 350. This is the numerator of the progress percentage.
		 */
		fun getTotalDownloadedSize(): Long {
			var totalSize: Long = 0
			for (stage in stages) {
				totalSize += stage.stageDownloadedSize
			}
			return totalSize
		}

		/**
		 * Sums each stage's total; this is the divisor of the progress percentage, so it covers
		 * the whole issue rather than one stage.
		 */
		fun getTotalSize(): Long {
			var totalSize: Long = 0
			for (stage in stages) {
				totalSize += stage.stageTotalSize
			}
			return totalSize
		}
	}

	/**
	 * Builds the title from the in-progress count. Three downloads take the multiple string with
	 * 3, one takes the single string with 1, and an empty or null map also falls back to the
	 * single string with 1. The progress bar is indeterminate.
	 */
	private fun createNotification(): Notification {
		val mBuilder: Notification.Builder
		val title = StringBuilder()
		if (mInProgressDownloads != null && !mInProgressDownloads!!.isEmpty()) {
			val text: String
			if (mInProgressDownloads!!.size > 1) {
				text = String.format(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_in_progress), mInProgressDownloads!!.size)
			} else {
				text = String.format(resources.getString(R.string.vpm_issue_download_manager_notification_single_in_progress), mInProgressDownloads!!.size)
			}
			title.append(text)
		} else {
			title.append(String.format(resources.getString(R.string.vpm_issue_download_manager_notification_single_in_progress), 1))
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder = Notification.Builder(this, getString(R.string.notification_channel_id))
		} else {
			mBuilder = Notification.Builder(this)
		}
		// setOnlyAlertOnce stops reposts under the same id from alerting the user again on every
		// refresh.
		mBuilder.setOnlyAlertOnce(true)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title.toString())
				.setProgress(100, 0, true)

		return appendClickIntent(mBuilder).build()
	}

	/**
	 * Asks the config for the activity to open on tap. On ClassNotFoundException the builder is
	 * returned without a content intent, so the notification still shows but does nothing when
	 * tapped.
	 */
	private fun appendClickIntent(mBuilder: Notification.Builder): Notification.Builder {
		try {
			val cls = IssueDownloadManagerConfigManager.instance.notificationActivity()

			val intent = Intent(this, cls)
			// Every notification uses the same request code with FLAG_UPDATE_CURRENT, so they
			// share one PendingIntent whose intent is replaced on each call. FLAG_IMMUTABLE is
			// added from API 23.
			return mBuilder.setContentIntent(PendingIntent.getActivity(this, REQUEST_CODE_ACTIVITY, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT))
		} catch (e: ClassNotFoundException) {
			e.printStackTrace()
		}

		return mBuilder
	}

	/**
	 * Posts under the foreground service id, which replaces the notification shown by
	 * startForeground.
	 */
	private fun updateNotification(notification: Notification) {
		mNotificationManager?.notify(SERVICE_NOTIFICATION, notification)
	}

	/**
	 * Rebuilds the notification from the current in-progress count and reposts it.
	 */
	private fun handleNotificationRefresh() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			updateNotification(createNotification())
		} else {
			updateNotification(createNotification())
		}
	}

	/**
	 * Summarises finished work. One stopped and nothing complete gives the single interrupted text
	 * with that issue's label, and one complete and nothing stopped gives the single completed
	 * text. Otherwise, 2 complete and 1 stopped gives the multiple completed text with 2, then ",
	 * " and the interrupted text with 1. With both maps empty, title and text stay blank.
	 */
	private fun showDownloadFinishNotification() {
		val mBuilder: Notification.Builder
		val conenttext = StringBuilder()
		val title = StringBuilder()
		if (mStopDownloads?.size == 1 && mCompleteDownloads?.size == 0) {
			conenttext.append(String.format(resources.getString(R.string.vpm_issue_download_manager_notification_single_interrupted), mStopDownloads?.values?.iterator()?.next()?.mNotificationLabel))
			title.append(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_completed_general))
		} else if (mCompleteDownloads?.size == 1 && mStopDownloads?.size == 0) {
			conenttext.append(String.format(resources.getString(R.string.vpm_issue_download_manager_notification_single_completed), mCompleteDownloads?.values?.iterator()?.next()?.mNotificationLabel))
			title.append(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_completed_general))
		} else {

			// The elvis binds tighter than the comparison, so a null map counts as size 0.
			if (mCompleteDownloads?.size?: 0 > 0) {
				conenttext.append(String.format(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_completed), mCompleteDownloads?.size))
				if (mStopDownloads?.size?: 0 > 0) {
					conenttext.append(", ").append(String.format(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_interrupted), mStopDownloads?.size))
				}
				title.append(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_completed_general))
			} else if (mStopDownloads?.size?: 0 > 0) {
				conenttext.append(String.format(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_interrupted), mStopDownloads?.size))
				title.append(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_completed_general))
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder = Notification.Builder(this, getString(R.string.notification_channel_id))
		} else {
			mBuilder = Notification.Builder(this)
		}
		// Uses an id separate from the service notification, so the summary stays after
		// stopForeground removes that one; each call replaces the previous summary.
		mNotificationManager?.notify(DOWNLOAD_FINISH_NOTIFICATION_GROUP,
				appendClickIntent(
						mBuilder.setOnlyAlertOnce(true)
								.setSmallIcon(android.R.drawable.stat_sys_download_done)
								.setContentTitle(title.toString())
								.setStyle(Notification.BigTextStyle()
										.bigText(conenttext.toString()))
				).build())
	}

	/**
	 * Binder entry points; calls from other processes arrive on binder threads. Null descriptors
	 * and downloads are dropped without any notice.
	 */
	private val iIdmService = object : IIdmService.Stub() {

		override fun downloadIssueDescriptor(desc: DescriptorTaskDescriptor?) {
			if (desc != null) {
				requestDescriptor(desc)
			}
		}

		override fun downloadIssue(download: IssueDownload?) {
			if (download != null) {
				scheduleIssueDownload(download)
			}
		}

		// Sends the pause notice even for an unknown issue id. It interrupts every stage but
		// leaves the maps alone: only a non-complete stage result in execute's listener moves the
		// download to stopped.
		override fun downloadIssueInterrupt(issueId: String) {
			notifyDownloadPause(issueId)
			val download = mInProgressDownloads?.get(issueId)
			if (download != null) {
				for (stage in download.stages) {
					stage.interrupt()
				}
			}
		}

		// An issue id that is not in progress is ignored, as in every steering call below.
		override fun gotoPage(issueId: String, pagePosition: Int) {
			val download = mInProgressDownloads?.get(issueId)
			download?.gotoPage(pagePosition)

		}

		override fun gotoStory(issueId: String, storyPosition: Int) {
			val download = mInProgressDownloads?.get(issueId)
			download?.gotoStory(storyPosition)
		}

		// Duplicates are allowed, so a callback registered twice gets each notice twice;
		// unregister removes one occurrence per call.
		override fun registerCallback(callback: IIdmServiceCallback?) {
			if (callback != null) mCallbacks?.add(callback)
		}

		override fun unregisterCallback(callback: IIdmServiceCallback?) {
			mCallbacks?.remove(callback)
		}

		override fun setPriorityToStories(issueId: String) {
			val download = mInProgressDownloads?.get(issueId)
			download?.setPriorityToStories()
		}

		override fun setPriorityToPages(issueId: String) {
			val download = mInProgressDownloads?.get(issueId)
			download?.setPriorityToPages()
		}

		override fun setPriorityToSearchIndex(issueId: String) {
			val download = mInProgressDownloads?.get(issueId)
			download?.setPriorityToSearchIndex()
		}
	}

	/**
	 * Every bind gets the same binder object.
	 */
	override fun onBind(intent: Intent): IBinder? {
		return iIdmService
	}

	/**
	 * Creates the manager, callback list, scheduler and the three maps; every other method here
	 * reads them through null checks.
	 */
	override fun onCreate() {
		super.onCreate()

		mNotificationManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getSystemService(NotificationManager::class.java)
		} else {
			getSystemService(NOTIFICATION_SERVICE) as? NotificationManager
		}

		mCallbacks = CopyOnWriteArrayList()
		mDescriptorScheduler = TaskScheduler()
		mInProgressDownloads = HashMap()
		mStopDownloads = HashMap()
		mCompleteDownloads = HashMap()
	}

	/**
	 * Each start reposts the foreground notification. START_STICKY asks the system to recreate the
	 * service after it is killed, in which case intent may be null; it is not read here.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startCustomForeground()
		} else {
			startForeground(SERVICE_NOTIFICATION, createNotification())
		}

		return Service.START_STICKY
	}

	/**
	 * Runs only from API 26, so the channel constructor and channel id can be used without a
	 * version check. Creating an existing channel again does not duplicate it.
	 */
	private fun startCustomForeground() {

		val name = getString(R.string.vpm_issue_download_notification_channel_name)
		val NOTIFICATION_CHANNEL_ID = getString(R.string.notification_channel_id)
		val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name,
				NotificationManager.IMPORTANCE_DEFAULT)
		mNotificationManager?.createNotificationChannel(notificationChannel)

		val title = StringBuilder()
		if (mInProgressDownloads != null && !mInProgressDownloads!!.isEmpty()) {
			val text: String
			if (mInProgressDownloads!!.size > 1) {
				text = String.format(resources.getString(R.string.vpm_issue_download_manager_notification_multiple_in_progress), mInProgressDownloads!!.size)
			} else {
				text = String.format(resources.getString(R.string.vpm_issue_download_manager_notification_single_in_progress), mInProgressDownloads!!.size)
			}
			title.append(text)
		} else {
			title.append(String.format(resources.getString(R.string.vpm_issue_download_manager_notification_single_in_progress), 1))
		}

		val notificationBuilder = Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
				.setOnlyAlertOnce(true)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title.toString())
				.setProgress(100, 0, true)
		startForeground(SERVICE_NOTIFICATION, appendClickIntent(notificationBuilder).build())
	}

	/**
	 * Only the in-progress map and the scheduler are cleared. Afterwards the stage listeners' null
	 * checks skip stopSelf, and requestDescriptor does nothing. The finish summary, posted under
	 * its own id, is not removed.
	 */
	override fun onDestroy() {
		super.onDestroy()
		Timber.d("Service stopped")
		mInProgressDownloads = null
		mDescriptorScheduler = null

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			stopForeground(Service.STOP_FOREGROUND_REMOVE)
		} else {
			stopForeground(true)
		}

	}

	/**
	 * All notify methods share this loop: a RemoteException from one client is caught and printed,
	 * so the other clients still get the notice. The result goes out as its enum name.
	 */
	fun notifyDownloadDescriptor(issueId: String?, result: IssueDescriptorDownloadResult) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadDescriptor(issueId, result.toString())
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	/**
	 * The refresh runs after scheduleIssueDownload has put the issue in the map, so the title
	 * already counts it.
	 */
	private fun notifyDownloadStart(issueId: String) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadStart(issueId)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
		handleNotificationRefresh()
	}

	/**
	 * Refreshes the title but posts no finish summary, because the download has not been moved out
	 * of the in-progress map.
	 */
	fun notifyDownloadPause(issueId: String?) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadPause(issueId)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
		handleNotificationRefresh()
	}

	/**
	 * Both refreshes the foreground title and reposts the finish summary.
	 */
	fun notifyDownloadStop(issueId: String?) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadStop(issueId)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
		handleNotificationRefresh()
		showDownloadFinishNotification()
	}

	fun notifyDownloadComplete(issueId: String?) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadComplete(issueId)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
		handleNotificationRefresh()
		showDownloadFinishNotification()
	}

	/**
	 * This and the following progress notices go only to callbacks and do not touch any
	 * notification.
	 */
	fun notifyDownloadPage(issueId: String?, pageId: String?, pageTotalSize: Long, pageDownloadedSize: Long) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadPage(issueId, pageId, pageTotalSize, pageDownloadedSize)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	fun notifyDownloadSearchIndex(issueId: String?, searchIndexTotalSize: Long, searchIndexownloadedSize: Long) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadSearchIndex(issueId, searchIndexTotalSize, searchIndexownloadedSize)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	fun notifyDownloadThumbnail(issueId: String?, pageId: String?, thumbnailTotalSize: Long, thumbnailDownloadedSize: Long) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadThumbnail(issueId, pageId, thumbnailTotalSize, thumbnailDownloadedSize)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	fun notifyDownloadExtra(issueId: String?, extraId: String?, extraTotalSize: Long, extraDownloadedSize: Long) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadExtra(issueId, extraId, extraTotalSize, extraDownloadedSize)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	fun notifyDownloadStory(issueId: String?, storyId: String?, storyTotalSize: Long, storyDownloadedSize: Long) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadStory(issueId, storyId, storyTotalSize, storyDownloadedSize)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	/**
	 * percentage is computed by the caller; the stage overrides in buildIssueDownload derive it
	 * from the issue-wide totals.
	 */
	fun notifyDownloadProgressChange(issueId: String?, totalWeight: Long, downloadedWeight: Long, percentage: Int) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadProgressChange(issueId, totalWeight, downloadedWeight, percentage)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	/**
	 * Sends the result as its ordinal, so clients decode it by position and reordering
	 * DownloadStageResult constants changes what they read.
	 */
	fun notifyDownloadStageFinish(issueId: String?, stageName: String?, result: DownloadStageResult) {
		if (mCallbacks != null) {
			for (callback in mCallbacks!!) {
				try {
					callback.notifyDownloadStageFinish(issueId, stageName, result.ordinal)
				} catch (e: RemoteException) {
					e.printStackTrace()
				}

			}
		}
	}

	/**
	 * A null descriptor path makes file null, which takes the else branch and reports
	 * ALREADY_DOWNLOADED. An existing file does the same. Only a missing file at a given path
	 * starts a download.
	 */
	internal fun requestDescriptor(descriptorTaskDescriptor: DescriptorTaskDescriptor) {

		val descriptorFilePath = descriptorTaskDescriptor.descriptorFilePath
		val file: File?
		if (descriptorFilePath != null) {
			file = File(descriptorFilePath)
		} else {
			file = null
		}

		if (file != null && !file.exists()) {
			if (mDescriptorScheduler != null) {
				mDescriptorScheduler!!.schedule(object : IssueDescriptorDownloadTask(descriptorTaskDescriptor.issueId, 0) {
					override fun run(): HttpResponse {
						// Downloads into a sibling file named path + ".gzip", which after then
						// unpacks into the target path.
						val outputFile = File(descriptorTaskDescriptor.descriptorFilePath + ".gzip")
						return DownloadWSClientManager.INSTANCE.downloadIssueDescriptor(outputFile, descriptorTaskDescriptor.issueId, descriptorTaskDescriptor.queryString?.get(), this.baseHttpRequestCallback)
					}

					override fun after(runResult: HttpResponse) {
						// Needs both an HTTP success code and wasSuccessful; failing either is
						// treated as a download failure.
						if (runResult.isHttpSuccessCode && runResult.wasSuccessful()) {
							val outputFile = File(descriptorTaskDescriptor.descriptorFilePath + ".gzip")
							val unzipped = ZipUtils.decompressGZIP(outputFile, file)
							// The temporary file is deleted whether or not decompression worked, and
							// a partial descriptor too, so it is not taken as downloaded next time.
							outputFile.delete()
							if (!unzipped) file.delete()
							setResult(if (unzipped) Task.TaskCompleteResult.COMPLETED else Task.TaskCompleteResult.FAILED)
							notifyDownloadDescriptor(descriptorTaskDescriptor.issueId, if (unzipped) IssueDescriptorDownloadResult.SUCCESS else IssueDescriptorDownloadResult.UNZIP_FAILED)
						} else {
							setResult(Task.TaskCompleteResult.FAILED)
							notifyDownloadDescriptor(descriptorTaskDescriptor.issueId, IssueDescriptorDownloadResult.FAILED)
							// Only an HTTP failure stops the service here, and only with nothing
							// in progress. An unzip failure just reports UNZIP_FAILED.
							if (mInProgressDownloads != null && mInProgressDownloads!!.isEmpty()) {
								this@IssueDownloadManagerService.stopSelf()
							}
						}
					}
				})
			}
		} else {
			notifyDownloadDescriptor(descriptorTaskDescriptor.issueId, IssueDescriptorDownloadResult.ALREADY_DOWNLOADED)
		}
	}

	/**
	 * A null issueId yields null, so nothing is scheduled and clients get no notice.
	 */
	private fun buildIssueDownload(download: IssueDownload): Download? {

		val issueDesc = download

		val mIssue = if (issueDesc.issueId != null) Download(issueDesc.issueId!!) else null
		if (mIssue != null) {
			val pre: DownloadStage = object : StagePreProgressiveDownload(this@IssueDownloadManagerService, download) {
				override fun onTaskFinish(taskScheduler: TaskScheduler?, task: Task<*>?, taskWeight: Int) {
					// Progress is 100 * downloaded / total with integer division, e.g. 350 of 1000
					// bytes gives 35. getTotalSize() must be nonzero here, since Long division by
					// zero throws ArithmeticException. It is sent before the stage can finish, so the
					// last task's 100 % goes out; once the stage has left PENDING, none is sent.
					if (stageState == DownloadStageResult.PENDING)
						notifyDownloadProgressChange(mIssue.mIssueId, mIssue.getTotalSize(), mIssue.getTotalDownloadedSize(), (100 * mIssue.getTotalDownloadedSize() / mIssue.getTotalSize()).toInt())
					super.onTaskFinish(taskScheduler, task, taskWeight)
				}
			}

			// Receives the Download's pivot objects themselves, so the steering calls on Download
			// reach this stage.
			val prog: DownloadStage = object : StageProgressiveDownload(this@IssueDownloadManagerService,
					download,
					mIssue.pagePivot,
					mIssue.storiesPivot,
					mIssue.searchIndexPivot,
					mIssue.storyPivot) {
				override fun onTaskFinish(taskScheduler: TaskScheduler?, task: Task<*>?, taskWeight: Int) {
					// Same rule as the pre stage. Since the totals span both stages, a finished
					// pre stage of 100 bytes with a progressive stage at 0 of 400 gives 100 * 100
					// / 500 = 20.
					if (stageState == DownloadStageResult.PENDING)
						notifyDownloadProgressChange(mIssue.mIssueId, mIssue.getTotalSize(), mIssue.getTotalDownloadedSize(), (100 * mIssue.getTotalDownloadedSize() / mIssue.getTotalSize()).toInt())
					super.onTaskFinish(taskScheduler, task, taskWeight)
				}
			}
			mIssue.stages.add(pre)
			mIssue.stages.add(prog)
			mIssue.mNotificationLabel = download.notificationLabel
			mIssue.mNotificationImage = download.notificationImage

		}

		return mIssue
	}

	/**
	 * put replaces any entry already held for the issue id. The removes clear earlier stopped or
	 * complete records, so the finish summary no longer counts the issue.
	 */
	fun scheduleIssueDownload(download: IssueDownload) {

		val mIssue = buildIssueDownload(download)
		if (mIssue != null) {
			mInProgressDownloads?.put(mIssue.mIssueId, mIssue)
			mStopDownloads?.remove(mIssue.mIssueId)
			mCompleteDownloads?.remove(mIssue.mIssueId)
			notifyDownloadStart(mIssue.mIssueId)
			// Runs last, so the issue is already in the map when a stage reports its result and
			// the listener tries to move it.
			mIssue.execute()
		}
	}

	companion object {
		/**
		 * The two notification ids differ, so the foreground notification and the finish summary
		 * are shown side by side.
		 */
		private const val SERVICE_NOTIFICATION = 88645
		private const val DOWNLOAD_FINISH_NOTIFICATION_GROUP = 88644
		private const val REQUEST_CODE_ACTIVITY = 756
	}
}
