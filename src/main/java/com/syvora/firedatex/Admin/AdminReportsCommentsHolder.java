package com.syvora.firedatex.Admin;

import android.view.View;

/**
 * One row of the reported comments list; shown like a user report.
 */
public class AdminReportsCommentsHolder extends AdminReportsUsersHolder {

    /**
     * All view lookups and binding come from AdminReportsUsersHolder.
     */
    public AdminReportsCommentsHolder(View itemView) {
        super(itemView);
    }
}
