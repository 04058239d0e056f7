package com.telbetia.ibop.models;

import io.realm.RealmObject;

/**
 * A live category, stored in Realm.
 */
public class CategoryModel extends RealmObject {
    private String id;

    public CategoryModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
