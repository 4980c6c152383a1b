/*
 * Lets the user choose among login servers saved as Gson JSON under "serverData" in a preferences
 * file named after the package, and lets other code read the chosen server statically. The saved
 * value is a ServersInfo holding serversList and selectedServerPosition. When nothing is saved,
 * reset seeds it from the "servers" XML resource. onResume reloads the JSON into the adapter each
 * time, so edits made in AddServerActivity, opened by the add button or a long press, appear on
 * return. Apply writes the adapter's selection back, while cancel leaves the preferences
 * unchanged.
 */
package com.valrotix.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.adapters.ServersAdapter;
import com.valrotix.models.Server;
import com.valrotix.models.ServersInfo;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.parceler.Parcels;

public class ServerPickerActivity extends AbstractActivity implements View.OnClickListener {
    private ListView mListView;
    private ServersAdapter mServersAdapter;

    private SharedPreferences mServerPreferences;
    private ServersInfo mServersInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_picker;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void referenceViews() {
        // This file name must match the one built in getCurrentLoginServer, since both read the
        // same "serverData" entry.
        mServerPreferences = getSharedPreferences("SERVERS_SHARED_PREFERENCE_"+getPackageName(), Context.MODE_PRIVATE);
        mListView = findViewById(R.id.server_picker_serverlist);
        mListView.setLongClickable(true);
        mServersAdapter = new ServersAdapter(this);
        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only marks the selection in the adapter; nothing is saved until Apply.
                mServersAdapter.setSelectedPos(position);
            }
        });
        mListView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                                           View view, int position, long id) {
                try {
                    Intent intent = new Intent(ServerPickerActivity.this, AddServerActivity.class);
                    // The server and its list position are passed so AddServerActivity can edit
                    // that entry; returning false reports the long press as not consumed.
                    intent.putExtra("data", Parcels.wrap(mServersAdapter.getItem(position)));
                    intent.putExtra("pos", position);
                    startActivity(intent);
                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage(), e);
                }
                return false;
            }
        });

        findViewById(R.id.server_picker_apply).setOnClickListener(this);
        findViewById(R.id.server_picker_cancel).setOnClickListener(this);
        findViewById(R.id.server_picker_reset).setOnClickListener(this);
        findViewById(R.id.server_picker_add_connection).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up servers added or edited in AddServerActivity.
        initAdapter();
    }

    private void initAdapter() {

        try {
            String data = mServerPreferences.getString("serverData","");
            if (StringUtil.isNotNullNorEmpty(data)) {
                mServersInfo = new com.google.gson.Gson().fromJson(data.toString(), ServersInfo.class);
            } else {
                // reset both fills mServersInfo and saves it, so the lines below read the freshly
                // seeded list.
                reset();
            }
            mServersAdapter.setServerList(mServersInfo.serversList);
            mServersAdapter.setSelectedPos(mServersInfo.selectedServerPosition);
            mListView.setAdapter(mServersAdapter);
        } catch (Exception e) {
            // A malformed saved JSON or any other failure is only logged, and the list is left
            // without new data.
            CLog.e(this, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Overwrites the saved data with the XML list alone, discarding added servers and the saved
     * selection.
     */
    private void reset() {
        try {
            mServersInfo = new ServersInfo();
            mServersInfo.serversList = getLoginServersFromXML();
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            JsonObject registrationObject = gson.toJsonTree(mServersInfo).getAsJsonObject();
            SharedPreferences.Editor e = mServerPreferences.edit();
            e.putString("serverData",registrationObject.toString());
            // commit writes synchronously, so a following read, such as in initAdapter, sees the
            // new data.
            e.commit();
        } catch (Exception e) {
            CLog.e(this, e.getLocalizedMessage());
        }
    }

    /**
     * Falls back to the first XML server when nothing is saved or the saved data cannot be used;
     * for example, selectedServerPosition 3 with two saved servers throws on get, and the catch
     * returns XML entry 0.
     */
    public static Server getCurrentLoginServer(){
        Server currentServer;
        String data = ValroTixApplication.getContext().getSharedPreferences("SERVERS_SHARED_PREFERENCE_" + ValroTixApplication.getContext().getPackageName(), Context.MODE_PRIVATE).getString("serverData","");
        if(StringUtil.isNotNullNorEmpty(data)) {
            try {
                ServersInfo servers = new com.google.gson.Gson().fromJson(data.toString(), ServersInfo.class);
                currentServer = servers.serversList.get(servers.selectedServerPosition);
            } catch (Exception e) {
                currentServer = getLoginServersFromXML().get(0);
            }
        } else {
            currentServer = getLoginServersFromXML().get(0);
        }
        return currentServer;
    }

    /**
     * eventType starts at -1, so the first pass only advances the parser. Each START_TAG named
     * "server" becomes a Server from its name, url and remoteAccessConsumerKey attributes. The
     * method returns null when the resource does not exist and an empty list when it has no server
     * tags.
     */
    private static ArrayList<Server> getLoginServersFromXML() {
        ArrayList<Server> LoginArrayList = null;
        Resources resources = ValroTixApplication.getContext().getResources();
        int rid = resources.getIdentifier("servers", "xml", ValroTixApplication.getContext().getPackageName());

        if (rid != 0) {
            LoginArrayList = new ArrayList<>();
            XmlResourceParser xrp = ValroTixApplication.getContext().getResources().getXml(rid);
            Server loginDetail;
            int eventType = -1;
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    if (xrp.getName().equals("server")) {
                        loginDetail = new Server();
                        loginDetail.name = xrp.getAttributeValue(null, "name");
                        loginDetail.url = xrp.getAttributeValue(null, "url");
                        loginDetail.remoteAccessConsumerKey = xrp.getAttributeValue(null, "remoteAccessConsumerKey");
                        LoginArrayList.add(loginDetail);
                    }
                }
                try {
                    eventType = xrp.next();
                } catch (Exception e) {
                    CLog.e(ServerPickerActivity.class.getSimpleName(), e.getLocalizedMessage());
                }
            }
            xrp.close();
        }
        return LoginArrayList;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server_picker_add_connection:
                startActivity(new Intent(this, AddServerActivity.class));
                break;
            case R.id.server_picker_apply:
                try {
                    // The adapter's selection is copied in before serializing, so Apply saves the
                    // list together with the chosen index; on an exception the screen stays open.
                    mServersInfo.selectedServerPosition = mServersAdapter.getSelectedPos();
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    Gson gson = gsonBuilder.create();
                    JsonObject registrationObject = gson.toJsonTree(mServersInfo).getAsJsonObject();
                    SharedPreferences.Editor editor = mServerPreferences.edit();
                    editor.putString("serverData", registrationObject.toString());
                    editor.commit();
                    finish();
                } catch (Exception e) {
                    CLog.e(this, e.getLocalizedMessage());
                }
                break;
            case R.id.server_picker_cancel:
                finish();
                break;
            case R.id.server_picker_reset:
                // Reset saves the XML list, and initAdapter then rebuilds the view from that saved
                // data.
                reset();
                initAdapter();
                break;
        }
    }
}
