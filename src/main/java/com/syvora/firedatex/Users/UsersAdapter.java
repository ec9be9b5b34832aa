/*
 * Feeds a list of UsersClass to a RecyclerView. onCreateViewHolder inflates users_item_main with
 * the activity's inflater into a UsersHolder. onBindViewHolder passes the item at each position to
 * that holder's setItem.
 */
package com.syvora.firedatex.Users;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syvora.firedatex.R;

import java.util.ArrayList;

/**
 * Plain adapter over a list of users, shown in the grid until the paging adapter replaces it.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersHolder> {

    /**
     * The list is kept by reference, not copied. Changes made by the caller appear only after the
     * caller notifies the adapter.
     */
    private ArrayList<UsersClass> arrayUsersClass;
    private Activity activity;

    public UsersAdapter(ArrayList<UsersClass> arrayUsersClass, Activity activity) {
        this.arrayUsersClass = arrayUsersClass;
        this.activity = activity;
    }

    @Override
    public UsersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UsersHolder(LayoutInflater.from(activity).inflate(R.layout.users_item_main, parent, false));
    }

    @Override
    public void onBindViewHolder(UsersHolder holder, int position) {
        holder.setItem(arrayUsersClass.get(position));
    }

    @Override
    public int getItemCount() {
        // Follows the held list's size, so an empty list shows no cells.
        return arrayUsersClass.size();
    }
}
