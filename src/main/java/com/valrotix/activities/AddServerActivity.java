/*
 * Lets the user add, edit or delete a custom server entry, with the whole list stored as one JSON
 * string in shared preferences. referenceViews reads an optional parceled Server and list position
 * from the intent; a position other than -1 fills the fields and shows the delete button. onClick
 * then reads the stored list, rewrites it with Gson and finishes the screen, or shows a toast when
 * a field is empty. removeObj is a separate helper that copies a JSONArray without one index.
 */
package com.valrotix.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrotix.R;
import com.valrotix.models.Server;
import com.valrotix.models.ServersInfo;
import com.valrotix.utils.CLog;
import com.valrotix.utils.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.parceler.Parcels;

public class AddServerActivity extends AbstractActivity implements View.OnClickListener {

	private EditText mServerNameBoxEditText;
	private EditText mServerUrlBoxEditText;
	private EditText mServerKeyBoxEditText;
	/**
	 * Index of the entry being edited in the stored serversList, or -1 when a new server is being
	 * added; save and delete both remove the entry at this index.
	 */
	private int mSelectedServerPosition = -1;
	public static final String DATA_KEY = "data";
	public static final String POSITION_KEY = "pos";
	private SharedPreferences mServerPreferences;
	private Button mDelButton;

	@Override
	protected String getScreenName() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_server;
	}

	@Override
	protected void referenceViews() {
		// The preference file name is scoped by package name, and the whole server list sits in it
		// under the key serverData.
		mServerPreferences = getSharedPreferences("SERVERS_SHARED_PREFERENCE_" + getPackageName(), 0);
		mDelButton = findViewById(R.id.add_server_delButton);
		mServerNameBoxEditText = findViewById(R.id.add_server_serverNameEditText);
		mServerUrlBoxEditText = findViewById(R.id.add_server_serverUrlEditText);
		mServerKeyBoxEditText = findViewById(R.id.add_server_remoteAccessEditText);

		findViewById(R.id.add_server_saveButton).setOnClickListener(this);
		findViewById(R.id.add_server_cancelButton).setOnClickListener(this);
		mDelButton.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The unwrapped server is only used when the position is not -1.
			Server server = Parcels.unwrap(extras.getParcelable(DATA_KEY));
			mSelectedServerPosition = extras.getInt(POSITION_KEY, -1);
			if (mDelButton != null) {
				if (mSelectedServerPosition != -1) {
					mServerNameBoxEditText.setText(server.name);
					mServerUrlBoxEditText.setText(server.url);
					mServerKeyBoxEditText.setText(server.remoteAccessConsumerKey);
					mDelButton.setVisibility(View.VISIBLE);
				} else {
					mDelButton.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_server_cancelButton:
				finish();
				break;
			case R.id.add_server_saveButton:
				if (mServerNameBoxEditText == null || mServerUrlBoxEditText == null || mServerKeyBoxEditText == null) {
					break;
				}

				Server server = new Server();
				server.name = mServerNameBoxEditText.getText().toString();
				server.url = mServerUrlBoxEditText.getText().toString();
				server.remoteAccessConsumerKey = mServerKeyBoxEditText.getText().toString();
				// Every entry saved from this screen is marked custom.
				server.isCustom = true;

				// Fields are checked in the order name, URL, key. Only the first empty one gets a
				// toast, and nothing is stored until all three are filled.
				if (!StringUtil.isNotNullNorEmpty(server.name)) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.please_enter_name, Toast.LENGTH_SHORT);
					toast.show();
				} else if (!StringUtil.isNotNullNorEmpty(server.url)) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.please_enter_url, Toast.LENGTH_SHORT);
					toast.show();
				} else if (!StringUtil.isNotNullNorEmpty(server.remoteAccessConsumerKey)) {
					Toast toast = Toast.makeText(getApplicationContext(), R.string.please_enter_remote_access_key, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					try {
						JsonObject serversJsonObject;
						ServersInfo servers;
						String data = mServerPreferences.getString("serverData", "");
						if (StringUtil.isNotNullNorEmpty(data)) {
							Gson gson = new Gson();
							servers = gson.fromJson(data.toString(), ServersInfo.class);
							// Editing is remove-then-append, so the edited entry moves to the end:
							// with [A, B, C] and position 1, saving B' gives [A, C, B']. A
							// position outside the list throws here and is only logged, which
							// leaves storage unchanged.
							if (mSelectedServerPosition != -1) {
								servers.serversList.remove(mSelectedServerPosition);
							}
							servers.serversList.add(server);
							Gson mGson = new GsonBuilder().create();
							JsonElement tree = mGson.toJsonTree(servers);
							serversJsonObject = tree.getAsJsonObject();
							SharedPreferences.Editor serversEditor = mServerPreferences.edit();
							String serversJson = serversJsonObject.toString();
							serversEditor.putString("serverData", serversJson);
							// commit writes synchronously, so the new list is stored before the
							// screen finishes.
							serversEditor.commit();
							finish();
						}
					} catch (Exception e) {
						CLog.e(this, e.getLocalizedMessage(), e);
					}
				}
				break;
			case R.id.add_server_delButton:
				try {
					String data = mServerPreferences.getString("serverData", "");
					if (StringUtil.isNotNullNorEmpty(data)) {
						Gson gson = new Gson();
						ServersInfo servers = gson.fromJson(data.toString(), ServersInfo.class);
						if (mSelectedServerPosition != -1) {
							// The entry at the passed position is dropped and the shortened list
							// replaces the stored one. With -1 the list is written back unchanged.
							servers.serversList.remove(mSelectedServerPosition);
						}
						Gson mGson = new GsonBuilder().create();
						JsonElement tree = mGson.toJsonTree(servers);
						JsonObject serversJsonObject = tree.getAsJsonObject();
						SharedPreferences.Editor serversEditor = mServerPreferences.edit();
						String serversJson = serversJsonObject.toString();
						serversEditor.putString("serverData", serversJson);
						serversEditor.commit();
						finish();
					}
				} catch (Exception e) {
					CLog.e(this, e.getLocalizedMessage(), e);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns a new array holding every object of arrayObj except the one at pos: for three items
	 * and pos 1 it keeps items 0 and 2. A null array gives an empty result, and a pos outside
	 * 0..length-1 copies all items. An element that is not a JSON object is logged and skipped.
	 */
	public JSONArray removeObj(JSONArray arrayObj, int pos) {
		int count = 0;
		if (arrayObj != null) {
			count = arrayObj.length();
		}

		final JSONArray newArray = new JSONArray();
		for (int i = 0; i < count; i++) {
			if (i != pos) {
				try {
					newArray.put(arrayObj.getJSONObject(i));
				} catch (Exception e) {
					CLog.e(this, e.getLocalizedMessage(), e);
				}
			}
		}
		return newArray;
	}
}
