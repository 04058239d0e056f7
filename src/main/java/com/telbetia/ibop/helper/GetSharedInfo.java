package com.telbetia.ibop.helper;

import android.content.Context;
import android.content.res.Configuration;

public class GetSharedInfo {
    // A TV runs in the television UI mode.
    public static boolean isTVDevice(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
