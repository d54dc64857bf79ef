/*
 * Lets the finger drag the button by setting its translation; once the finger has moved past the
 * touch slop, the button follows it and the up of that drag is kept from the button's own
 * handling, so it fires no click.
 */
package com.zenvirex.baselib.commonui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * A floating action button that the finger can drag around; a touch that doesn't move is a click.
 */
class DragFloatActionButton(context: Context, attrs: AttributeSet?) : FloatingActionButton(context, attrs) {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stores the finger's offset from the current translation, so rawX − downX later
                // gives the new translation without a jump.
                downX = event.rawX - translationX
                downY = event.rawY - translationY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downX
                val dy = event.rawY - downY
                // Before a drag starts, dx − translationX is the finger's distance from where it
                // went down.
                if (dragging || Math.hypot((dx - translationX).toDouble(), (dy - translationY).toDouble()) > touchSlop) {
                    dragging = true
                    translationX = dx
                    translationY = dy
                }
            }
        }
        if (dragging && event.actionMasked == MotionEvent.ACTION_UP) {
            isPressed = false
            return true
        }
        return super.onTouchEvent(event)
    }
}
