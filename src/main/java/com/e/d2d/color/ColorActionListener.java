/*
 * Callback for applying a picked color, with a long-click flag and the adapter position.
 */
package com.e.d2d.color;

public interface ColorActionListener {
    void onApply(int[] color, boolean isLongClick, int adapterPosition);
}
