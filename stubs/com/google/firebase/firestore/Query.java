// Stand-in for Firestore's Query: equality filters, ordering, a start cursor and a limit, run
// against the in-memory store of FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Object[]> filters; // {field, value}
    private final List<Object[]> orders;  // {field, Direction}
    private final DocumentSnapshot after;
    private final int limit;              // -1: no limit

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters, List<Object[]> orders, DocumentSnapshot after, int limit) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
        this.after = after;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        return new Query(firestore, path, plus(filters, field, value), orders, after, limit);
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, path, filters, plus(orders, field, direction), after, limit);
    }

    /** A later limit replaces an earlier one. */
    public Query limit(long limit) {
        // Firestore rejects a limit of zero or less, but here 0 gives no documents and a negative
        // value means no limit.
        return new Query(firestore, path, filters, orders, after, (int) limit);
    }

    /** Starts after the given document's place in this query's order. */
    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, path, filters, orders, snapshot, limit);
    }

    public Task<QuerySnapshot> get() {
        return firestore.allows(path) ? Tasks.forResult(firestore.read(this)) : FirebaseFirestore.<QuerySnapshot>refused();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(null, this, listener);
    }

    /** Whether a document is in this query before its limit and cursor: filters hold, order fields exist. */
    boolean matches(DocumentSnapshot document) {
        if (!document.exists() || !document.path.equals(path + "/" + document.getId())) {
            return false;
        }
        for (Object[] filter : filters) {
            Object value = document.get((String) filter[0]);
            // A null filter value matches nothing here, while Firestore's whereEqualTo with null
            // returns the documents whose field holds null.
            boolean equal = rank(value) == 4 ? value.equals(filter[1]) : value != null && compareValues(value, filter[1]) == 0;
            if (!equal) {
                return false;
            }
        }
        for (Object[] order : orders) {
            if (!document.has((String) order[0])) {
                return false;
            }
        }
        return true;
    }

    /** Sorts the matching documents, then applies the cursor and the limit. */
    QuerySnapshot arrange(List<QueryDocumentSnapshot> documents) {
        Collections.sort(documents, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                return compareDocuments(a, b);
            }
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            if ((after == null || compareDocuments(document, after) > 0) && (limit < 0 || result.size() < limit)) {
                result.add(document);
            }
        }
        return new QuerySnapshot(result);
    }

    /** Orders by the orderBy fields, then by document id in the last direction, as Firestore does. */
    private int compareDocuments(DocumentSnapshot a, DocumentSnapshot b) {
        boolean descending = false;
        for (Object[] order : orders) {
            descending = order[1] == Direction.DESCENDING;
            int c = compareValues(a.get((String) order[0]), b.get((String) order[0]));
            if (c != 0) {
                return descending ? -c : c;
            }
        }
        int c = a.getId().compareTo(b.getId());
        return descending ? -c : c;
    }

    /** Firestore's order across types: null, numbers, dates, strings, anything else. */
    private static int compareValues(Object a, Object b) {
        int c = rank(a) - rank(b);
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (rank(a) == 2) {
            return date(a).compareTo(date(b));
        }
        return 0;
    }

    /**
     * Booleans fall into rank 4 here, with lists and maps after strings, and any two such values
     * compare equal; Firestore sorts booleans before numbers, false before true.
     */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Number) return 1;
        if (value instanceof Timestamp || value instanceof Date) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    private static Date date(Object value) {
        return value instanceof Timestamp ? ((Timestamp) value).toDate() : (Date) value;
    }

    private static List<Object[]> plus(List<Object[]> list, Object key, Object value) {
        List<Object[]> copy = new ArrayList<>(list);
        copy.add(new Object[]{key, value});
        return copy;
    }
}
