package com.ixtafen.paintboard;

/**
 * Integer resource ID; the number itself is read from resources.
 */
public final class R$integer {
    public static int app_bar_elevation_anim_duration = 2131492868;
}
