package com.telbetia.ibop.apps;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.ibojr.iboplus.R;
import com.renvavo.Setting.Prefs;
import com.telbetia.ibop.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class LTVApp extends Application {
    // The live categories the user sees, filled by Constants.getLiveGroupModels.
    public static List<CategoryModel> live_categories_filter = new ArrayList<>();
    // The channel the live screen was last opened on.
    public static String channelName;

    static {
        // Glide may set its tag id only once in a process.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}
