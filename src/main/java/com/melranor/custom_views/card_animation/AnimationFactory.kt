package com.melranor.custom_views.card_animation

import android.widget.ViewFlipper

object AnimationFactory {

    enum class FlipDirection {
        LEFT_RIGHT
    }

    /**
     * Turns the flipper edge-on, shows its next child and turns it back, each half taking half of
     * duration. LEFT_RIGHT turns the left edge away first. A null flipper does nothing.
     */
    fun flipTransition(viewFlipper: ViewFlipper?, direction: FlipDirection, duration: Long) {
        viewFlipper ?: return
        val angle = if (direction == FlipDirection.LEFT_RIGHT) 90f else -90f
        viewFlipper.animate().rotationY(angle).setDuration(duration / 2).withEndAction {
            viewFlipper.showNext()
            viewFlipper.rotationY = -angle
            viewFlipper.animate().rotationY(0f).setDuration(duration / 2).start()
        }.start()
    }
}
