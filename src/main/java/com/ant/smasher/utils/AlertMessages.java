/*
 * Only keeps the Context it is constructed with; nothing else here.
 */
package com.ant.smasher.utils;

import android.content.Context;

public class AlertMessages {
    Context context;

    public AlertMessages(Context context) {
        this.context = context;
    }
}
