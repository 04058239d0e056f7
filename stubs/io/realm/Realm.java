/*
 * Stand-in for Realm's database (io.realm), whose engine is native Android code built by its Gradle
 * plug-in and can't run on a JVM. One in-memory store for the process, with only the members this
 * app calls. What is stored is input: the app holds no loader of the provider's playlist.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {
    private static final Realm defaultInstance = new Realm();

    private final List<RealmObject> objects = new ArrayList<>();

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        objects.add(object);
        return object;
    }

    public void deleteAll() {
        objects.clear();
    }

    // The stored objects of that class, in the order they were stored.
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        List<E> rows = new ArrayList<>();
        for (RealmObject object : objects) {
            if (clazz.isInstance(object)) rows.add(clazz.cast(object));
        }
        return new RealmQuery<>(rows);
    }
}
