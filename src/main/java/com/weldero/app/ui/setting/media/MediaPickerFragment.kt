/*
 * Shows a four-column grid of the device's images, plus a camera entry at position 0, and returns
 * the chosen or newly captured image to a MediaSelectListener. MediaLoader runs on a new thread,
 * and its results come back on the main thread. There they are sorted newest first and grouped by
 * bucketDisplayName into directoryMap, and mediaList is filled from them. mediaList is the list
 * object the grid adapter renders. A directory panel lists directoryMap, and choosing a directory
 * arrives as a SelectorMediaDirectoryEvent that refills mediaList in place. Selecting or capturing
 * an image calls the listener and then pops this fragment off the back stack that show() put it
 * on.
 */
package com.weldero.app.ui.setting.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.media.ImageItem
import com.weldero.app.media.MediaItem
import com.weldero.app.media.MediaLoader
import com.weldero.app.constant.ConstantValue
import com.weldero.app.event.SelectorMediaDirectoryEvent
import com.weldero.app.ui.BaseFragment
import com.weldero.app.ui.setting.adapter.DirectoryAdapter
import com.weldero.app.ui.setting.adapter.MediaPickerAdapter
import com.weldero.app.util.getImageDir
import com.weldero.app.util.getJpgExtension
import com.weldero.app.view.decoration.SpacingItemDecoration
import com.weldero.app.view.scroll.MediaItemClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Collections

class MediaPickerFragment : BaseFragment(), MediaItemClickListener {
    /**
     * Assigned in onViewCreated, so onEvent must not arrive before the view exists.
     */
    lateinit var mediaPickerAdapter : MediaPickerAdapter
    private var listener : MediaSelectListener? = null
    /**
     * The adapter holds this same list object, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    val mediaList = mutableListOf<MediaItem>()
    /**
     * Keyed by bucketDisplayName, and each list keeps the newest-first order because items are
     * appended after sorting.
     */
    val directoryMap = mutableMapOf<String, MutableList<MediaItem>>()
    /**
     * Holds the temp file between captureImage and onActivityResult, and stays null when the file
     * could not be created.
     */
    private var captureFile : File? = null

    fun setListener(listener: MediaSelectListener?) {
        this.listener = listener
    }

    interface MediaSelectListener {
        fun onMediaSelected(mediaItem: MediaItem)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_media_picker, container, false)
    }

    /**
     * Runs on the main thread. mediaList is cleared before the lookup, so an unknown directory
     * name returns with the list already emptied and without notifying the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event : SelectorMediaDirectoryEvent) {
        hideDirectoryList()

        mediaList.clear()
        mediaList.addAll(directoryMap[event.directoryName] ?: return)
        mediaPickerAdapter.notifyDataSetChanged()

        view!!.findViewById<TextView>(R.id.directoryNameView).text = event.directoryName
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The column count of 4 matches the span passed to SpacingItemDecoration, and the spacing
        // is 0.5dp converted to pixels.
        this.view!!.findViewById<RecyclerView>(R.id.mediaPickerRecyclerView).layoutManager = GridLayoutManager(context, 4)
        this.view!!.findViewById<RecyclerView>(R.id.mediaPickerRecyclerView)
                .addItemDecoration(SpacingItemDecoration(activity.dip(0.5F), 4))
        mediaPickerAdapter = MediaPickerAdapter(mediaList, this)
        this.view!!.findViewById<RecyclerView>(R.id.mediaPickerRecyclerView).adapter = mediaPickerAdapter

        val directoryAdapter = DirectoryAdapter()
        this.view!!.findViewById<RecyclerView>(R.id.directoryRecyclerView).adapter = directoryAdapter
        this.view!!.findViewById<RecyclerView>(R.id.directoryRecyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        // Any loading error goes to ErrorHandler, which rethrows it as an IllegalStateException.
        addSubscription(MediaLoader.loadImages(context)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<List<MediaItem>> { latestList ->
                    mutableListOf<MediaItem>()
                    // Sorting first means every directory list and mediaList inherit the
                    // newest-first order as items are appended.
                    Collections.sort(latestList, MediaDateComparator)

                    // Group media by directory; "Camera" entries are shown first by default
                    for (mediaContent in latestList) {
                        // Fetches the bucket's list or creates and stores it. A null
                        // bucketDisplayName finds nothing, so it reaches the !! and throws.
                        var mutableList = directoryMap[mediaContent.bucketDisplayName] ?: mutableListOf<MediaItem>().apply {
                            directoryMap[mediaContent.bucketDisplayName!!] = this
                        }
                        mutableList.add(mediaContent)

                        // For example, with buckets Camera (3 items) and Screenshots (2),
                        // mediaList receives only the 3 Camera items, while directoryMap holds
                        // both buckets.
                        if ("Camera" == mediaContent.bucketDisplayName) {
                            mediaList.add(mediaContent)
                        }
                    }

                    // Without a Camera bucket the whole sorted list is shown and the directory
                    // label is left unchanged.
                    if (0 == mediaList.size) {
                        mediaList.addAll(latestList)
                    }
                    else {
                        this.view!!.findViewById<TextView>(R.id.directoryNameView).text = "Camera"
                    }

                    mediaPickerAdapter.notifyDataSetChanged()

                    directoryAdapter.setMediaByDirectory(directoryMap)
                    directoryAdapter.notifyDataSetChanged()
                }, ErrorHandler))

        bindClickListeners()
    }

    /**
     * The panel counts as hidden only while it is INVISIBLE, which hideDirectoryList sets at the
     * end of its animation.
     */
    fun bindClickListeners() {
        view!!.findViewById<TextView>(R.id.directoryNameView).onClick {
            if (view!!.findViewById<FrameLayout>(R.id.mediaDirectoryLayout).visibility == View.INVISIBLE) {
                showDirectoryList()
            }
            else {
                hideDirectoryList()
            }
        }

        view!!.findViewById<ImageView>(R.id.backImageView).onClick {
            activity.onBackPressed()
        }
    }

    override fun onItemClick(position: Int) {
        // Example: position 3 maps to mediaList[2].
        if (position == 0) {
            captureImage()
        }
        else {
            // Position 0 is the camera entry, so media items are shifted by one
            val mediaItem = mediaList[position - 1]
            // Only ImageItem entries are delivered, so clicks on other MediaItem types do nothing.
            if (mediaItem is ImageItem) {
                listener?.onMediaSelected(mediaItem)
                // Removes this fragment at once, which returns to the screen that was shown before
                // show() added it to the back stack.
                activity.supportFragmentManager.popBackStackImmediate()
            }
        }
    }

    /**
     * Starts the camera only when external storage is mounted and a temp file named after the
     * current milliseconds was created in getImageDir.
     */
    fun captureImage() {
        val status = Environment.getExternalStorageState()
        // When imageDir cannot be written there is no file, and the camera is not started.
        captureFile = try { File.createTempFile(System.currentTimeMillis().toString(), getJpgExtension(), getImageDir()) } catch (e: IOException) { null }
        if (status == Environment.MEDIA_MOUNTED && captureFile != null) {
            try {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                val uri = Uri.fromFile(captureFile)
                intent.putExtra("orientation", 0)
                // EXTRA_OUTPUT makes the camera app write the full image to captureFile.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                // The same request code is checked in onActivityResult to recognise this capture.
                startActivityForResult(intent, ConstantValue.captureImageRequestCode)
            } catch (ex: ActivityNotFoundException) {
                // No camera app available; ignore
            }

        }
    }

    /**
     * Only a successful capture with the matching request code is handled. A cancelled capture
     * delivers nothing and keeps the fragment open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == ConstantValue.captureImageRequestCode) {
            listener?.onMediaSelected(ImageItem(0, null, captureFile?.path, null, null, null, 0))
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    /**
     * The panel becomes VISIBLE when the animation starts, so the whole slide-in is seen.
     */
    fun showDirectoryList() {
        view!!.findViewById<ImageView>(R.id.directoryTriangleImageView).setImageResource(R.mipmap.triangle_upward)

        val showAnimation = AnimationUtils.loadAnimation(activity, R.anim.inputmethod_type_dialog)
        showAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {
                view!!.findViewById<FrameLayout>(R.id.mediaDirectoryLayout).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(p0: Animation?) {

            }

            override fun onAnimationRepeat(p0: Animation?) {

            }
        })

        view!!.findViewById<FrameLayout>(R.id.mediaDirectoryLayout).startAnimation(showAnimation)
    }

    /**
     * The panel turns INVISIBLE only when the animation ends, so the slide-out plays before it
     * disappears.
     */
    fun hideDirectoryList() {
        view!!.findViewById<ImageView>(R.id.directoryTriangleImageView).setImageResource(R.mipmap.triangle_downward)

        val hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.inputmethod_type_dialog_close)
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                view!!.findViewById<FrameLayout>(R.id.mediaDirectoryLayout).visibility = View.INVISIBLE
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })

        view!!.findViewById<FrameLayout>(R.id.mediaDirectoryLayout).startAnimation(hideAnimation)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object {
        /**
         * The listener is set through a field rather than arguments, so a fragment re-created by
         * the system has none. Of the custom animations, only the pop-exit animation, bottom_out,
         * is set.
         */
        fun show(activity: FragmentActivity, listener: MediaSelectListener) : MediaPickerFragment {
            val fragment = MediaPickerFragment()
            fragment.setListener(listener)

            activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(0, 0, 0, R.anim.bottom_out)
                    .addToBackStack(null)
                    .replace(android.R.id.content, fragment)
                    .commit()
            return fragment
        }
    }
}
