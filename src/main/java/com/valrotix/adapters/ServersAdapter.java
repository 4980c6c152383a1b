/*
 * Feeds a server picker list in which each row shows a server's name and URL. A row is painted
 * green when its position equals the selected position and white otherwise. setServerList replaces
 * the list and setSelectedPos moves the highlight, and both trigger a redraw so the colors update.
 */
package com.valrotix.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrotix.R;
import com.valrotix.models.Server;

import java.util.ArrayList;

public class ServersAdapter extends BaseAdapter {

    private ArrayList<Server> mServerList;

    /**
     * Cached count, refreshed both by setServerList and by every getCount call.
     */
    private int mSize = 0;

    /**
     * Starts at 0, so the first server is highlighted until setSelectedPos is called; an
     * out-of-range value highlights no row.
     */
    private int mSelectedPosition = 0;

    private Activity mAppContext;

    public ServersAdapter(Activity appContext) {
        mAppContext = appContext;
    }

    public ArrayList<Server> getServerList() {
        return mServerList;
    }

    public void setServerList(ArrayList<Server> serverList) {
        this.mServerList = serverList;

        if (serverList != null) {
            mSize = serverList.size();
        } else {
            mSize = 0;
        }
        this.notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return mSelectedPosition;
    }

    public void setSelectedPos(int position) {
        mSelectedPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Recomputes from the current list each time, so changes made directly to the list
        // returned by getServerList are counted on the next redraw.
        if (mServerList != null) {
            mSize = mServerList.size();
        } else {
            mSize = 0;
        }

        return mSize;
    }

    @Override
    public Server getItem(int position) {
        return mServerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new row with the activity's inflater instead of reusing
        // convertView.
        Server item = mServerList.get(position);
        View serverView = mAppContext.getLayoutInflater().inflate(R.layout.list_item_server_picker, parent, false);

        // A null server entry returns the row with its layout defaults and no highlight color
        // applied.
        if (item != null) {
            TextView text = (TextView) serverView.findViewById(R.id.listItemServerName);
            if (text != null) {
                text.setText(item.name);
            }
            text = (TextView) serverView.findViewById(R.id.listItemServerUrl);
            if (text != null) {
                text.setText(item.url);
            }

            if (serverView != null) {
                int color = mSelectedPosition == position ? R.color.app_green : R.color.white;
                serverView.setBackgroundColor(ContextCompat.getColor(mAppContext, color));
            }
        }

        return serverView;
    }
}
