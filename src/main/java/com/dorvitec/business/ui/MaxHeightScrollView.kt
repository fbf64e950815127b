/*
 * Caps a ScrollView's height with an optional maxHeight attribute. The constructor reads the
 * attribute once into mDimension. onMeasure swaps the incoming height spec for an AT_MOST spec of
 * that size.
 */
package com.dorvitec.business.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import com.dorvitec.business.R

/**
 * 最大高度约束布局
 */
class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * A value of -1 means maxHeight was not set, and onMeasure then passes the spec on unchanged.
     */
    private var mDimension = -1F

    init {
        val typedArray =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.MaxHeightScrollView,
                defStyleAttr,
                0
            )
        mDimension =
            typedArray.getDimension(R.styleable.MaxHeightScrollView_maxHeight, -1F)
        // The value is read before recycling, because the TypedArray must not be used afterwards.
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newHeightMeasureSpec: Int = if (mDimension != -1F) {
            // toInt truncates, so 200.7px becomes 200. AT_MOST lets content be shorter than the
            // cap but never taller.
            MeasureSpec.makeMeasureSpec(mDimension.toInt(), MeasureSpec.AT_MOST)
        } else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
    }
}
