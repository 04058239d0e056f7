package com.telbetia.ibop.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ibojr.iboplus.R;
import com.telbetia.ibop.apps.Constants;
import com.telbetia.ibop.apps.LTVApp;
import com.telbetia.ibop.helper.PreferenceHelper;
import com.telbetia.ibop.helper.RealmController;
import com.telbetia.ibop.models.CategoryModel;
import com.telbetia.ibop.models.EPGChannel;
import com.telbetia.ibop.online.OnlineReporter;
import com.telbetia.ibop.utils.Utils;

import io.realm.RealmResults;

/**
 * The live screen (TV). It opens on the saved category and channel positions, read against the
 * same category list and channel order that openChannel saved them from.
 */
public class LiveActivity extends Activity {

    private String channelName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utils.FullScreenCall(this);
        setContentView(R.layout.activity_live);

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        Constants.getLiveGroupModels(preferenceHelper.getSharedPreferenceInvisibleLiveCategories(), this);
        CategoryModel category = LTVApp.live_categories_filter.get(preferenceHelper.getSharedPreferenceCategoryPos());
        RealmResults<EPGChannel> channels = RealmController.with().getLiveChannelsByCategory(
                category,
                "",
                preferenceHelper.getSharedPreferenceISM3U(),
                preferenceHelper.getSharedPreferenceLiveOrder()
        );
        channelName = channels.get(preferenceHelper.getSharedPreferenceChannelPos()).getName();

        ((TextView) findViewById(R.id.txt_channel)).setText(channelName);
    }

    // The channel counts as watched while the screen is in front.
    @Override
    protected void onResume() {
        super.onResume();
        OnlineReporter.start(this, channelName);
    }

    @Override
    protected void onPause() {
        OnlineReporter.stop(this);
        super.onPause();
    }
}
