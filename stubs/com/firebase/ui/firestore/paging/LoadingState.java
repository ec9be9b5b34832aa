// Stand-in for FirebaseUI's LoadingState: the states FirestorePagingAdapter reports.
package com.firebase.ui.firestore.paging;

public enum LoadingState {
    LOADING_INITIAL, LOADING_MORE, LOADED, FINISHED, ERROR
}
