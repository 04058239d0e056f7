package com.telbetia.ibop.apps;

import android.content.Context;

import com.telbetia.ibop.helper.RealmController;
import com.telbetia.ibop.models.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    /**
     * Fills LTVApp.live_categories_filter: the all-channels category ("all_id") first, then each
     * stored live category whose id is not among the invisible ones.
     */
    public static void getLiveGroupModels(List<String> invisibleCategories, Context context) {
        List<CategoryModel> categories = new ArrayList<>();
        categories.add(new CategoryModel("all_id"));
        for (CategoryModel category : RealmController.with().getLiveCategories()) {
            if (!invisibleCategories.contains(category.getId())) {
                categories.add(category);
            }
        }
        LTVApp.live_categories_filter = categories;
    }
}
