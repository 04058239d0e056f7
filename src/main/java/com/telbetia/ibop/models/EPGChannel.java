package com.telbetia.ibop.models;

import io.realm.RealmObject;

/**
 * A live channel, stored in Realm. is_m3u tells the playlist kind it came from.
 */
public class EPGChannel extends RealmObject {
    private String stream_id;
    private String name;
    private String category_id;
    private boolean is_m3u;

    public EPGChannel(String stream_id, String name, String category_id, boolean is_m3u) {
        this.stream_id = stream_id;
        this.name = name;
        this.category_id = category_id;
        this.is_m3u = is_m3u;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getName() {
        return name;
    }
}
