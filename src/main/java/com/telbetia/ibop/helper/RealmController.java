package com.telbetia.ibop.helper;

import com.telbetia.ibop.models.CategoryModel;
import com.telbetia.ibop.models.EPGChannel;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Queries on the live channels and categories stored in Realm.
 */
public class RealmController {
    private static RealmController instance;
    private final Realm realm;

    private RealmController() {
        realm = Realm.getDefaultInstance();
    }

    public static RealmController with() {
        if (instance == null) instance = new RealmController();
        return instance;
    }

    public RealmResults<CategoryModel> getLiveCategories() {
        return realm.where(CategoryModel.class).findAll();
    }

    // Channels of the user's playlist kind whose name holds the key, ignoring case.
    private RealmQuery<EPGChannel> liveChannels(String key, boolean isM3u) {
        return realm.where(EPGChannel.class)
                .equalTo("is_m3u", isM3u)
                .contains("name", key, Case.INSENSITIVE);
    }

    public RealmResults<EPGChannel> getLiveChannelsByKey(String key, boolean isM3u) {
        return liveChannels(key, isM3u).findAll();
    }

    /**
     * The category's channels ("all_id" is every channel) as the live list shows them: stored
     * order, or by name for the orders "a-z" and "z-a".
     */
    public RealmResults<EPGChannel> getLiveChannelsByCategory(CategoryModel category, String key,
                                                              boolean isM3u, String order) {
        RealmQuery<EPGChannel> query = liveChannels(key, isM3u);
        if (!"all_id".equals(category.getId())) query.equalTo("category_id", category.getId());
        if (order.equals("a-z")) query.sort("name", Sort.ASCENDING);
        if (order.equals("z-a")) query.sort("name", Sort.DESCENDING);
        return query.findAll();
    }
}
