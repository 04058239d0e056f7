/*
 * Stand-in for Realm's RealmQuery (see Realm.java): filters and sorts rows by the models' field
 * names, as Realm does.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RealmQuery<E> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        rows.removeIf(row -> !Objects.equals(value, read(row, fieldName)));
        return this;
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        rows.removeIf(row -> {
            Object field = read(row, fieldName);
            if (field == null) return true;
            if (casing == Case.SENSITIVE) return !field.toString().contains(value);
            // Folds case for any Unicode text, unlike Realm, which folds only Latin-1 letters.
            return !field.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
        });
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> byField = Comparator.comparing(row -> (Comparable) read(row, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        rows.sort(sortOrder == Sort.ASCENDING ? byField : byField.reversed());
        return this;
    }

    public RealmResults<E> findAll() {
        // Snapshot copy: later stores or deleteAll leave it unchanged, unlike Realm's live
        // RealmResults.
        return new RealmResults<>(new ArrayList<>(rows));
    }

    private static Object read(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field '" + fieldName + "' in " + row.getClass().getSimpleName(), e);
        }
    }
}
