package com.weldero.app.ui.setting.media

import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.media.ImageItem
import com.weldero.app.ui.BaseFragment
import com.weldero.app.view.widget.CropImgView
import org.jetbrains.anko.onClick

// The default listener gives the no-argument constructor that Android re-creates the fragment with.
class CropImageFragment(val listener : CropListener? = null) : BaseFragment() {

    interface CropListener {
        fun onCropped(bitmap: Bitmap)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_crop_image, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment needs an ImageItem stored under BaseFragment.imagePath, as show() does; without
        // it this line throws.
        val image = arguments!!.getSerializable(BaseFragment.imagePath) as ImageItem
        // The "file://" prefix of media store items is dropped before loading; camera shots have a
        // plain path. data must be non-null, or this throws.
        this.view!!.findViewById<CropImgView>(R.id.cropImageView).setImageFromPath(image.data!!.removePrefix("file://"))

        this.view!!.findViewById<TextView>(R.id.nextView).onClick {
            // Each tap crops again and hands the new bitmap to the listener. This fragment never
            // removes itself.
            listener?.onCropped(this.view!!.findViewById<CropImgView>(R.id.cropImageView).crop(1242F))
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    companion object {
        /**
         * Replaces the whole content view and, unlike MediaPickerFragment.show, adds no back stack
         * entry.
         */
        fun show(activity: FragmentActivity, image : ImageItem, listener: CropListener) : CropImageFragment {
            val bundle = Bundle().apply { putSerializable(BaseFragment.imagePath, image) }

            val fragment = CropImageFragment(listener)
            fragment.arguments = bundle

            activity.supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.inputmethod_type_dialog, R.anim.inputmethod_type_dialog_close)
                    .replace(android.R.id.content, fragment)
                    .commit()
            return fragment
        }
    }
}
