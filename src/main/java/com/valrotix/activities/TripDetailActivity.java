/*
 * Shows one trip's action sheets in two views: a horizontal pager of sheets and a per-destination
 * overview list, and tracks which sheet is in progress. onCreate works out the trip id and name
 * from the intent extras. init, which runs from the base onResume, fetches the full trip from
 * BackendService, and setData then builds both adapters, computes progress and wires the buttons.
 * The fields mSheetCount (pager position) and mInProgressSheet (lazily filled from
 * Utils.filterInProgressSheet) are shared by most methods. Finishing a trip stops location
 * tracking, posts the distance to the payment, caches the trip in preferences and opens
 * PaymentDetailActivity.
 */
package com.valrotix.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotix.ValroTixApplication;
import com.valrotix.R;
import com.valrotix.adapters.itinerary.TripOverViewAdapter;
import com.valrotix.adapters.trip_details.BaseTripDetailViewHolder;
import com.valrotix.adapters.trip_details.TripDetailAdapter;
import com.valrotix.models.ActionSheet;
import com.valrotix.models.CurrentTrip;
import com.valrotix.models.Destination;
import com.valrotix.models.Trip;
import com.valrotix.network.BackendService;
import com.valrotix.network.DataLayerHandler;
import com.valrotix.network.Result;
import com.valrotix.services.ValroTixLocationService;
import com.valrotix.utils.CLog;
import com.valrotix.utils.CollectionsUtil;
import com.valrotix.utils.StringUtil;
import com.valrotix.utils.Utils;
import com.valrotix.widgets.CustomButton;
import com.valrotix.widgets.CustomToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.parceler.Parcels;

public class TripDetailActivity extends BaseActivity
{
	// ////////////////////////////////////////////////////////////
	//
	// CONSTANTS
	//
	// ////////////////////////////////////////////////////////////

	public final static String TRIP_KEY = "trip_key";
	/**
	 * Holds a Parcels-wrapped CurrentTrip; when present it takes priority over every other extra
	 * in onCreate.
	 */
	public final static String CURRENT_TRIP_KEY = "current_trip_key";
	/**
	 * Plain string trip id, read only when there is neither a CurrentTrip nor a TRIP_KEY extra.
	 */
	public final static String CURRENT_TRIP_ID_KEY = "current_trip_id_key";
	/**
	 * When true at onResume, the trip-complete flow runs once; init sets it back to false. Being
	 * static, it can be set without a reference to this activity.
	 */
	public static Boolean sEndTripEarly = false;

	// ////////////////////////////////////////////////////////////
	//
	// FIELDS
	//
	// ////////////////////////////////////////////////////////////

	public Trip mTrip;
	public CurrentTrip mCurrentTrip;
	/**
	 * init fetches the trip only when this is non-empty.
	 */
	private String mTripId = "";
	private String mTripName = "";
	public RecyclerView mRecyclerView;
	private View mOverlayView;
	private SeekBar mOverviewSeekBar;
	private TextView mOverviewProgressTextView;
	private TextView mOverviewProgressPercentageTextView;
	private TextView mPreviewTextTextView;
	private RelativeLayout mPreviewRelativeLayout;
	private RelativeLayout mOverviewRecyclerViewRelativeLayout;
	/**
	 * The trip's flat sheet list from the backend response; its size is the progress denominator
	 * and the right arrow's upper bound.
	 */
	public ArrayList<ActionSheet> mActionSheets;
	private RecyclerView mOverViewRecyclerView;
	private TripOverViewAdapter mTripOverViewAdapter;
	public TripDetailAdapter mAdapter;
	/**
	 * Read by hideOverView to decide whether the preview bar, overlay and floating button return;
	 * the in-progress buttons and updateProgress set it false.
	 */
	public boolean mIsPreviewMode;
	private ImageView mPreviewLeftArrowImageView;
	private ImageView mPreviewRightArrowImageView;
	public CustomToolbar mCustomToolbar;
	/**
	 * Current pager position; the scroll listener added in setData keeps snapping the pager back
	 * to it.
	 */
	private int mSheetCount;
	private CustomButton mInProgressButton;
	private FloatingActionButton mInProgressFloatingButton;
	/**
	 * Set on the first handled back press with a loaded trip; after that, further back presses on
	 * the pager do nothing.
	 */
	public boolean mIsBackPressed;
	private boolean mShowRatingPopup = false;
	/**
	 * Next value written to the rating counter in showTripComplete.
	 */
	private int mCount;

	/**
	 * Cached in-progress sheet; most methods fill it only when null, while updateProgress always
	 * recomputes it.
	 */
	private ActionSheet mInProgressSheet;

	/**
	 * Passed to the overview adapter in setData before it is filled; setOverViewData clears and
	 * refills this same list, then notifies the adapter.
	 */
	private ArrayList<Object> mOverViewData = new ArrayList<>();

	// ////////////////////////////////////////////////////////////
	//
	// LIFECYCLE
	//
	// ////////////////////////////////////////////////////////////

	@Override
	protected void onCreate (final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle aBundle = getIntent().getExtras();

		if (aBundle != null)
		{
			// A CurrentTrip supplies both name and id directly; the other branches are tried only
			// without it.
			mCurrentTrip = (CurrentTrip) Parcels.unwrap(aBundle.getParcelable(CURRENT_TRIP_KEY));

			if (mCurrentTrip != null)
			{
				mTripName = mCurrentTrip.name;
				mTripId = mCurrentTrip.tripId;
			}
			else
			{
				// Checks TRIP_KEY first, then the bare id key, then the inherited mDeepLinkID when
				// the bundle has neither key.
				if (mTrip == null && aBundle.containsKey(TRIP_KEY))
				{
					mTrip = (Trip) Parcels.unwrap(aBundle.getParcelable(TRIP_KEY));
					mTripName = mTrip.name;
					mTripId = mTrip.getTripId();
				}
				else if (mTrip == null && aBundle.containsKey(CURRENT_TRIP_ID_KEY))
				{
					mTripId = aBundle.getString(CURRENT_TRIP_ID_KEY, "");
				}
				else if (mTrip != null)
				{
					mTripName = mTrip.name;
					mTripId = mTrip.getTripId();
				}
				else if (StringUtil.isNotNullNorEmpty(mDeepLinkID))
				{
					// handle deep link
					mTripId = mDeepLinkID;
				}
			}

			// Example: "Rome.Spring" becomes "Rome". For "..." split returns an empty array, so
			// the length check leaves the name unchanged.
			if (StringUtil.isNotNullNorEmpty(mTripName) && mTripName.contains("."))
			{
				try
				{
					String[] splitName = mTripName.split("\\."); // keep only the part before the first "."

					if (splitName != null && splitName.length > 0)
					{
						mTripName = splitName[0];
					}
				}
				catch (Exception aE)
				{
					CLog.e(aE, aE.getLocalizedMessage(), aE);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		// The inflated menu supplies the R.id.detail item handled in onOptionsItemSelected.
		getMenuInflater().inflate((R.menu.menu_detail), menu);
		return true;
	}

	@Override
	protected int getLayoutId ()
	{
		return R.layout.activity_trip_detail;
	}

	@Override
	protected int getRootViewId ()
	{
		return R.id.rootView;
	}

	@Override
	protected String getScreenName ()
	{
		return null;
	}

	@Override
	protected void referenceViews ()
	{
		mOverlayView = findViewById(R.id.overlayView);
		mCustomToolbar = (CustomToolbar) findViewById(R.id.customToolbar);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		mOverviewSeekBar = (SeekBar) findViewById(R.id.overviewSeekBar);
		mOverViewRecyclerView = (RecyclerView) findViewById(R.id.overViewRecyclerView);
		mOverviewRecyclerViewRelativeLayout = (RelativeLayout) findViewById(R.id.overviewRecyclerViewRelativeLayout);
		mOverviewProgressTextView = (TextView) findViewById(R.id.overviewProgressTextView);
		mOverviewProgressPercentageTextView = (TextView) findViewById(R.id.overviewProgressPercentageTextView);
		mPreviewLeftArrowImageView = (ImageView) findViewById(R.id.previewLeftArrowImageView);
		mPreviewRightArrowImageView = (ImageView) findViewById(R.id.previewRightArrowImageView);
		mPreviewTextTextView = (TextView) findViewById(R.id.previewTextTextView);
		mPreviewRelativeLayout = (RelativeLayout) findViewById(R.id.previewRelativeLayout);

		// The sheets are laid out side by side as a horizontal pager.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

		mCustomToolbar.hideLogo();
		mOverViewRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The bar only displays progress; taps are handled by its parent, overviewSeekBarParent,
		// in setData.
		mOverviewSeekBar.setEnabled(false);
		mOverviewSeekBar.setFocusable(false);
		mInProgressButton = (CustomButton) findViewById(R.id.returnToInProgressSheet);
		mInProgressFloatingButton = (FloatingActionButton) findViewById(R.id.inProgressAction);
		mRecyclerView.setVisibility(View.VISIBLE);
		// The screen starts on the pager with the overview hidden.
		mOverviewRecyclerViewRelativeLayout.setVisibility(View.GONE);
		mRecyclerView.setNestedScrollingEnabled(false);
		// Clears any fling listener; together with the snapping scroll listener, this keeps user
		// swipes from moving the pager.
		mRecyclerView.setOnFlingListener(null);
	}

	@Override
	public void onResume ()
	{
		// Read before super.onResume(), whose init() clears it.
		boolean endTripEarly = sEndTripEarly;
		super.onResume();
		try
		{
			if (endTripEarly)
			{
				// Runs after super.onResume, so it follows init's new trip request.
				handleTripComplete();
			}

			// A set home flag closes this screen, even right after the trip-complete flow has
			// started.
			if (MainActivity.sGoToHome)
			{
				finish();
			}
		}
		catch (Exception aE)
		{
			CLog.e(this, aE.getLocalizedMessage(), aE);
		}
	}

	@Override
	public void init ()
	{
		// The loading state is cleared only when the response carries a Trip.
		showLoading(true);

		sEndTripEarly = false;
		mCustomToolbar.setTitleText(getString(R.string.trip_tilte_of_toolbar) + mTripName);

		if (StringUtil.isNotNullNorEmpty(mTripId))
		{
			BackendService backendService = new BackendService();

			backendService.getTripDetail(mTripId, new DataLayerHandler(this)
			{
				@Override
				public void onResponse (final Result pResult)
				{
					// Any other result value leaves all state untouched.
					if (pResult.value instanceof Trip)
					{
						mTrip = (Trip) pResult.value;
						// overallName replaces the name from the extras, so the dot trimming done
						// in onCreate no longer applies to the title.
						mTripName = mTrip.overallName;

						mCustomToolbar.setTitleText(getString(R.string.trip_tilte_of_toolbar) + mTripName);

						mActionSheets = mTrip.actionSheets;
						setData();
						showLoading(false);
					}
				}
			});
		}
	}

	/**
	 * For each destination, copies its sheets into a new list, tags each sheet with the
	 * destination id, counts statuses, sets a status colour, and pairs the destination with that
	 * list for the overview adapter.
	 */
	public void setOverViewData ()
	{
		List<Object> data = new ArrayList<>();

		if (CollectionsUtil.isNotNullNorEmpty(mTrip.destinations))
		{
			for (Destination aDestination : mTrip.destinations)
			{
				ArrayList<ActionSheet> actionSheets = new ArrayList<>();

				if (CollectionsUtil.isNotNullNorEmpty(aDestination.actionSheets))
				{
					for (int i = 0; i < aDestination.actionSheets.size(); i++)
					{
						aDestination.actionSheets.get(i).destinationId = aDestination.id;
						actionSheets.add(aDestination.actionSheets.get(i));

						if ("In Progress".equalsIgnoreCase(aDestination.actionSheets.get(i).status))
						{
							aDestination.inProgressCount++;
							aDestination.actionSheets.get(i).statusColor = R.color.orange;

							// A Travel sheet in progress sets the flag and a completed one clears
							// it, so the last such sheet in order decides.
							if ("Location | Travel".equalsIgnoreCase(aDestination.actionSheets.get(i).type))
							{
								aDestination.isLocationSheetInProgress = true;
							}
						}
						else if ("Complete".equalsIgnoreCase(aDestination.actionSheets.get(i).status))
						{
							aDestination.completedCount++;
							aDestination.actionSheets.get(i).statusColor = R.color.app_green;
							if ("Location | Travel".equalsIgnoreCase(aDestination.actionSheets.get(i).type))
							{
								aDestination.isLocationSheetInProgress = false;
							}
						}
						else
						{
							aDestination.actionSheets.get(i).statusColor = R.color.text;
						}
					}

					// Example: 3 sheets all "Complete" gives 3 == 3 and status "Complete". Exactly
					// one "In Progress" gives "In Progress". Two in progress, or none of either,
					// leaves the status as it was.
					if (aDestination.completedCount == actionSheets.size())
					{
						aDestination.status = "Complete";
					}
					else if (aDestination.inProgressCount == 1)
					{
						aDestination.status = "In Progress";
					}
				}
				Pair<Destination, ArrayList> aPair = new Pair<>(aDestination, actionSheets);
				data.add(aPair);
			}
		}

		// The overview content is replaced only when the trip has an id and at least one
		// destination; otherwise the old content stays, though the adapter is still notified.
		if (StringUtil.isNotNullNorEmpty(mTrip.id) && CollectionsUtil.isNotNullNorEmpty(data))
		{
			Utils.putIndexInfo(data);

			mOverViewData.clear();
			mOverViewData.addAll(data);
		}

		mTripOverViewAdapter.notifyDataSetChanged();

	}

	/**
	 * Creates the adapters once, refreshes the overview before the pager, then derives progress
	 * from the in-progress sheet and attaches all click handlers.
	 */
	private void setData ()
	{
		if (mAdapter == null)
		{
			mAdapter = new TripDetailAdapter(this);
		}

		if (mTripOverViewAdapter == null)
		{
			mTripOverViewAdapter = new TripOverViewAdapter(this);
		}

		mTripOverViewAdapter.setData(mOverViewData);
		mOverViewRecyclerView.setAdapter(mTripOverViewAdapter);
		setOverViewData();

		mAdapter.setData(mTrip);
		mRecyclerView.setAdapter(mAdapter);

		mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);

		// Example: 8 sheets with the in-progress sheet at index 2 gives max 8, progress 3 and
		// mSheetCount 2. With no in-progress sheet, all three are 0 and the labels below are not
		// set.
		mOverviewSeekBar.setMax(mInProgressSheet != null ? mActionSheets.size() : 0);
		mOverviewSeekBar.setProgress(mInProgressSheet != null ? mInProgressSheet.index + 1 : 0);
		mSheetCount = mInProgressSheet != null ? mInProgressSheet.index : 0;

		// keep the pager pinned to the current sheet whenever it is scrolled
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged (RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				mRecyclerView.scrollToPosition(mSheetCount);
			}

			@Override
			public void onScrolled (RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				mRecyclerView.scrollToPosition(mSheetCount);
			}
		});

		if (mInProgressSheet != null)
		{
			int aProgress = mInProgressSheet.index + 1;
			// Integer division truncates: (3 * 100) / 8 = 37, shown as "37%" and "(3/8)".
			int percentage = (aProgress * 100) / mActionSheets.size();
			mOverviewProgressPercentageTextView.setText(percentage + "%");
			mOverviewProgressTextView.setText("(" + aProgress + "/" + mActionSheets.size() + ")");
			scrollToPosition(mInProgressSheet.index);
		}

		// Tapping the progress area swaps the pager for the overview list.
		findViewById(R.id.overviewSeekBarParent).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				showOverView();
			}
		});

		// Leaves the overview and preview mode, then jumps to the in-progress sheet if one exists.
		mInProgressButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				mIsPreviewMode = false;
				hideOverView();

				if (mInProgressSheet == null)
				{
					mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
				}

				if (mInProgressSheet != null)
				{
					scrollToPosition(mInProgressSheet.index);
				}
			}
		});

		mInProgressFloatingButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				mIsPreviewMode = false;
				mInProgressFloatingButton.hide();
				mPreviewRelativeLayout.setVisibility(View.GONE);
				mOverlayView.setVisibility(View.GONE);

				if (mInProgressSheet == null)
				{
					mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
				}

				if (mInProgressSheet != null)
				{
					scrollToPosition(mInProgressSheet.index);
				}
			}
		});

		mPreviewLeftArrowImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				// The left arrow stops at 0 and the right arrow at size - 1; scrollToPosition
				// still runs at the ends, which refreshes the arrows.
				if (mSheetCount != 0)
				{
					mSheetCount -= 1;
				}
				scrollToPosition(mSheetCount);
			}
		});

		mPreviewRightArrowImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				if (mSheetCount < (mActionSheets.size() - 1))
				{
					mSheetCount += 1;
				}
				scrollToPosition(mSheetCount);
			}
		});
	}

	/**
	 * Moves the pager to a sheet and updates the preview controls. Example with 8 sheets: position
	 * 0 hides the left arrow, position 7 hides the right arrow, and position 2 reads "Preview
	 * (3/8)".
	 */
	public void scrollToPosition (int aPosition)
	{
		mSheetCount = aPosition;
		mPreviewLeftArrowImageView.setVisibility(aPosition == 0 ? View.GONE : View.VISIBLE);
		mPreviewRightArrowImageView.setVisibility(mSheetCount == (mActionSheets.size() - 1) ? View.GONE : View.VISIBLE);
		mPreviewTextTextView.setText(getResources().getString(R.string.preview) + "  (" + (aPosition + 1) + "/" + mActionSheets.size() + ")");

		if (mInProgressSheet == null)
		{
			mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
		}

		if (mInProgressSheet != null)
		{
			// Viewing a sheet other than the in-progress one shows the floating return button and
			// preview bar, but only while the overview is hidden.
			if (mInProgressSheet.index != aPosition)
			{
				if (mOverviewRecyclerViewRelativeLayout.getVisibility() == View.GONE)
				{
					mInProgressFloatingButton.show();
					mPreviewRelativeLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		mRecyclerView.scrollToPosition(aPosition);
		// Rebinds every pager item.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Labels the return button from the in-progress sheet, then hides the pager, overlay, preview
	 * bar and floating button and shows the overview.
	 */
	public void showOverView ()
	{
		mTripOverViewAdapter.notifyDataSetChanged();

		if (mInProgressSheet == null)
		{
			mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
		}

		if (mInProgressSheet != null)
		{
			if (StringUtil.isNotNullNorEmpty(mInProgressSheet.type) && "Location | Travel".equalsIgnoreCase(mInProgressSheet.type))
			{
				// Travel sheets use their location name as the label; other sheets use their
				// summary, first resolved from summaryResourceID when that id is non-zero.
				mInProgressButton.setText(mInProgressSheet.data.location.name);
			}
			else
			{
				if (mInProgressSheet.summaryResourceID != 0)
				{
					mInProgressSheet.summary = getString(mInProgressSheet.summaryResourceID);
				}
				mInProgressButton.setText(mInProgressSheet.summary);
			}
			// The tag records which pager position the button leads back to.
			mInProgressButton.setTag(mInProgressSheet.index);
		}

		mOverlayView.setVisibility(View.GONE);
		mPreviewRelativeLayout.setVisibility(View.GONE);
		mOverviewRecyclerViewRelativeLayout.setVisibility(View.VISIBLE);
		mRecyclerView.setVisibility(View.GONE);
		mInProgressFloatingButton.hide();
	}

	/**
	 * Returns to the pager and restores the preview controls only if preview mode is still on.
	 */
	public void hideOverView ()
	{
		mOverviewRecyclerViewRelativeLayout.setVisibility(View.GONE);
		mRecyclerView.setVisibility(View.VISIBLE);
		if (mIsPreviewMode)
		{
			mInProgressFloatingButton.show();
		}
		else
		{
			mInProgressFloatingButton.hide();
		}
		mOverlayView.setVisibility(mIsPreviewMode ? View.VISIBLE : View.GONE);
		mPreviewRelativeLayout.setVisibility(mIsPreviewMode ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected (final MenuItem pMenuItem)
	{
		switch (pMenuItem.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;

			// Before opening the team screen, updateInProgressSheetData pushes an in-progress
			// vehicle sheet through a view holder; its return value is not used here. The trip is
			// then sent with the in-progress sheet's id as currentSheetId.
			case R.id.detail:
				try
				{
					updateInProgressSheetData();
					if (mTrip != null)
					{
						if (mInProgressSheet == null)
						{
							mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
						}

						if (mInProgressSheet != null)
						{
							mTrip.currentSheetId = mInProgressSheet.id;
						}

						Intent aIntent = new Intent(TripDetailActivity.this, TripTeamActivity.class);
						aIntent.putExtra(TRIP_KEY, Parcels.wrap(mTrip));
						startActivity(aIntent);
					}
				}
				catch (Exception e)
				{
					CLog.e(this, e.getLocalizedMessage(), e);
				}

			default:
				return super.onOptionsItemSelected(pMenuItem);
		}
	}

	@Override
	public void onBackPressed ()
	{
		// While the overview is showing, back only closes it; the activity stays.
		if (mOverviewRecyclerViewRelativeLayout.getVisibility() == View.GONE)
		{
			if (mTrip != null)
			{
				if (!mIsBackPressed)
				{
					mIsBackPressed = true;

					if (mInProgressSheet == null)
					{
						mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
					}

					// An in-progress sheet of type Pick-Up or Drop-Off Vehicle is handed to a view
					// holder built on a detached View, with mOnBackPressed true, instead of
					// finishing here. mIsBackPressed stays set.
					if (mInProgressSheet != null && ("Pick-Up | Vehicle".equals(mInProgressSheet.type) || "Drop-Off | Vehicle".equals(mInProgressSheet.type)))
					{
						BaseTripDetailViewHolder baseTripDetailViewHolder = new BaseTripDetailViewHolder(new View(this));
						baseTripDetailViewHolder.mOnBackPressed = true;
						baseTripDetailViewHolder.mActionSheet = mInProgressSheet;
						baseTripDetailViewHolder.mTripDetailActivity = this;
						baseTripDetailViewHolder.mPosition = mInProgressSheet.order;
						baseTripDetailViewHolder.mTripDetailAdapter = mAdapter;
						baseTripDetailViewHolder.updateActionSheetData(false);
					}
					else
					{
						finish();
						super.onBackPressed();
					}
				}
			}
			else
			{
				finish();
				super.onBackPressed();
			}
		}
		else
		{
			hideOverView();
		}
	}

	/**
	 * Always recomputes the in-progress sheet and, when there is one, refreshes the bar and labels
	 * with the same math as setData and leaves preview mode. With none, nothing changes.
	 */
	public void updateProgress ()
	{
		mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
		if (mInProgressSheet != null)
		{
			int percentage = mInProgressSheet.index + 1;
			mOverviewSeekBar.setProgress(percentage);
			mOverviewProgressTextView.setText("(" + percentage + "/" + mActionSheets.size() + ")");
			mOverviewProgressPercentageTextView.setText((percentage * 100) / mActionSheets.size() + "%");
			mPreviewRelativeLayout.setVisibility((View.GONE));
			mOverlayView.setVisibility(View.GONE);
			mIsPreviewMode = false;
			mInProgressFloatingButton.hide();
		}
	}

	/**
	 * True when any sheet has the rideshare errand type; false for a null or empty list.
	 */
	public boolean showTheChangeDestinationText ()
	{
		if (mActionSheets != null)
		{
			int size = mActionSheets.size();

			for (int i = 0; i < size; i++)
			{
				if ("Errand | Request Rideshare".equals(mActionSheets.get(i).type))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns false after handing an in-progress Pick-Up or Drop-Off Vehicle sheet to a detached
	 * view holder, with mOnBackPressed false. Returns true when there is no such sheet. The status
	 * match is case-sensitive here.
	 */
	public boolean updateInProgressSheetData ()
	{
		if (mInProgressSheet == null)
		{
			mInProgressSheet = Utils.filterInProgressSheet(mActionSheets);
		}

		if (mInProgressSheet != null && "In Progress".equals(mInProgressSheet.status) && ("Pick-Up | Vehicle".equals(mInProgressSheet.type) || "Drop-Off | Vehicle".equals(mInProgressSheet.type)))
		{
			BaseTripDetailViewHolder baseTripDetailViewHolder = new BaseTripDetailViewHolder(new View(this));
			baseTripDetailViewHolder.mOnBackPressed = false;
			baseTripDetailViewHolder.mActionSheet = mInProgressSheet;
			baseTripDetailViewHolder.mTripDetailActivity = this;
			baseTripDetailViewHolder.mPosition = mInProgressSheet.order;
			baseTripDetailViewHolder.mTripDetailAdapter = mAdapter;
			baseTripDetailViewHolder.updateActionSheetData(false);
			return false;
		}
		return true;
	}

	/**
	 * Uses the adapter's trip, so setData must have run. It clears the global running flag and
	 * stops location tracking before sending the distance.
	 */
	public void handleTripComplete ()
	{
		ValroTixApplication.sIsTripRunning = false;
		ValroTixLocationService.stop(this, mAdapter.mTrip.getTripId());
		sendTotalDistanceTraveled();
	}

	public void sendTotalDistanceTraveled ()
	{
		try
		{
			// Without a payment id, only an alert naming the trip is shown; no request is sent and
			// the distance counters are kept.
			String paymentId = mTrip.payment != null ? mTrip.payment.id : null;

			if (StringUtil.isNotNullNorEmpty(paymentId))
			{
				JSONObject json = new JSONObject();
				// The total is read, then the stored distance and location are reset before the
				// request is sent, whatever its outcome.
				float totalDistance = ValroTixLocationService.getTotalDistance(this);
				ValroTixLocationService.resetDistance(this);
				ValroTixLocationService.resetLocation(this);

				json.put ("actualDistance", Utils.toMiles(totalDistance));

				showLoading (true);

				BackendService backendService = new BackendService();
				backendService.updatePayment(paymentId, json.toString (), new DataLayerHandler (this)
				{
					@Override
					public void onResponse (final Result pResult)
					{
						// onResponse does not inspect pResult before moving on.
						showTripComplete();
					}
				});
			}
			else
			{
				Utils.showAlert(this, getString(R.string.oops), getString(R.string.no_payment_id_found_for_this_trip) + " " + mTrip.name + "-" + mTrip.getTripId(), getString(R.string.ok), null);
			}
		}
		catch (Exception aException)
		{
			CLog.e(this, aException.getLocalizedMessage(), aException);
		}
	}

	/**
	 * Marks the adapter's trip complete, saves it as JSON under "trip_data", updates the rating
	 * counter and opens the payment screen.
	 */
	private void showTripComplete ()
	{
		if (StringUtil.isNotNullNorEmpty(mAdapter.mTrip.payment.id))
		{
			mAdapter.mTrip.status = "Complete";
			mAdapter.mTrip.fromTripComplete = true;

			try
			{
				Gson gson = new Gson();
				String aJson = gson.toJson(mAdapter.mTrip);

				SharedPreferences aPreferences = getSharedPreferences("incomplete_expense", 0);
				SharedPreferences.Editor aEditor = aPreferences.edit();
				aEditor.putString("trip_data", aJson);
				// commit writes synchronously; any serialisation or write exception is swallowed,
				// and the flow continues.
				aEditor.commit();
			}
			catch (Exception aException)
			{
			}

			SharedPreferences preferences = getSharedPreferences("showRatePopup", 0);
			int count = preferences.getInt("count", 0);

			// The rating popup is requested when the stored count is 5, 50 or 150.
			if ((count == 5 || count == 50 || count == 150))
			{
				mShowRatingPopup = true;
			}
			else
			{
				mShowRatingPopup = false;
			}

			// Counts 0 to 150 advance by one and anything above 150 resets. Example: 150 raises
			// the popup and stores 151, and the next completion stores 0.
			if (count <= 150)
			{
				mCount = count + 1;
			}
			else
			{
				mCount = 0;
			}

			SharedPreferences.Editor preferencesEditor = preferences.edit();
			preferencesEditor.putInt("count", mCount);
			preferencesEditor.apply();

			Intent aIntent = new Intent(this, PaymentDetailActivity.class);
			aIntent.putExtra("showSubmissionMessage", true);
			aIntent.putExtra("showRatingPopUp", mShowRatingPopup);
			aIntent.putExtra(TripDetailActivity.TRIP_KEY, Parcels.wrap(mAdapter.mTrip));
			startActivity(aIntent);
			// This screen closes so back from the payment screen does not return to it.
			finish();
		}
	}
}
