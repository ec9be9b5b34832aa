package com.syvora.firedatex.Admin;

import android.view.View;

/**
 * One row of the reported posts list; shown like a user report.
 */
public class AdminReportsPostsHolder extends AdminReportsUsersHolder {

    /**
     * All view lookups and binding come from AdminReportsUsersHolder.
     */
    public AdminReportsPostsHolder(View itemView) {
        super(itemView);
    }
}
