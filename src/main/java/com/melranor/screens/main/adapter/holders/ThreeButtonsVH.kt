/*
 * Holds three buttons in the order first, second, third.
 */
package com.melranor.screens.main.adapter.holders

import android.view.View
import com.melranor8166.app.R

class ThreeButtonsVH(itemView: View) : ButtonVH(itemView) {

    init {
        // Clearing first keeps this list to exactly these three, in this index order.
        buttons.clear()
        buttons.add(itemView.findViewById(R.id.first_button))
        buttons.add(itemView.findViewById(R.id.second_button))
        buttons.add(itemView.findViewById(R.id.third_button))
    }
}
