package ru.talrolor.vkguests;

import android.content.Context;

/**
 * Accepts a context and ignores it. Instances hold no state.
 */
public class EmptyContextHolder {
    EmptyContextHolder(Context context) {
        // контекст никак не используется.
    }
}
