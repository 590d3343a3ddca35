/*
 * Shows a train route's stations as pins on a Google map inside a fragment hosted by
 * TrainRouteActivity. onActivityCreated calls initView, which reads the route container from the
 * activity, sets up the map and its marker click listener, then calls runThread to queue ads, pin
 * placement and a TASK_LOAD_MAP_FRAGMENT completion report on the UI thread. populatePins fills
 * routemap, which click handling uses to show a station dialog, and markers, which the camera fit
 * uses. When line drawing is enabled in settings, a placed station starts a
 * FetchLoadRouteMapLineTask that fetches walking directions to a later station with coordinates
 * and draws them as a polyline.
 */
package com.brilaria.indianrailwaypnrstatus.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.brilaria.indianrailwaypnrstatus.AdsProvider;
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.activity.TrainRouteActivity;
import com.brilaria.indianrailwaypnrstatus.lib.GMapV2Direction;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.Logging;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class MapFragment extends Fragment {

	private Activity mContext;
	private TrainRouteContainer mTrainRouteContainer;
	private View mRootView;
	private ArrayList<RouteItem> mItemsList;
	/**
	 * Keyed by station code, the same string used as each marker's title, so a clicked marker can
	 * be mapped back to its RouteItem.
	 */
	private HashMap<String, RouteItem> routemap;
	private com.google.android.gms.maps.GoogleMap mMap;
	private GMapV2Direction gMapV2Direction;
	boolean isMapLoaded = false;
	/**
	 * Rebuilt on each populatePins call; the layout listener reads it to compute the camera
	 * bounds.
	 */
	ArrayList<Marker> markers;

	public MapFragment() {
		super();
	}

	public static MapFragment newInstance(int position) {
		MapFragment f = new MapFragment();
		Bundle b = new Bundle();
		// The position is stored in the arguments bundle under the key "position".
		b.putInt("position", position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A root view left from an earlier call is detached from its old parent before a new one
		// is inflated. If inflation throws, the exception is swallowed and the earlier view, or
		// null on the first call, is returned.
		if (null != mRootView) {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (null != parent)
				parent.removeView(mRootView);
		}
		try {
			mRootView = inflater.inflate(R.layout.map_fragment_layout,
					container, false);
		} catch (Exception e) {
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The hosting activity's result is set to cancelled each time the fragment's activity is
		// created, before any map work.
		getActivity().setResult(Activity.RESULT_CANCELED);
		initView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for toasts, preferences and colours; onDestroy clears it, and
		// FetchLoadRouteMapLineTask checks it before drawing.
		mContext = activity;
	}

	private void runThread() {
		final Activity activity = getActivity();
		// The helper thread only hands a runnable to the UI thread and then sleeps 10 ms. Because
		// it is posted from another thread, the runnable runs after onActivityCreated has
		// returned, not inside initView.
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Nothing to place once the fragment has left its activity.
							if (getActivity() == null)
								return;

							initBannerAds();
							startPinPointLoading();

							((TrainRouteActivity) getActivity())
									.setCompletedTask(AppConstants.TASK_LOAD_MAP_FRAGMENT);
						}
					});

					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		splashTread.start();
	}

	/**
	 * Inits ads
	 */
	private void initBannerAds() {
		RelativeLayout mAdContainer = (RelativeLayout) mRootView
				.findViewById(R.id.bottom_ads_view);
		AppUtils.setAdsView(getActivity(), mAdContainer,
				AdsProvider.getBannerId1(mContext));
	}

	/**
	 * Inits views
	 */
	private void initView() {
		// routemap is recreated on every call. mItemsList and the map are set only when the
		// activity has a container, but runThread is called either way; populatePins then checks
		// the container again.
		routemap = new HashMap<String, RouteItem>();
		mTrainRouteContainer = ((TrainRouteActivity) getActivity())
				.getTrainRouteContainer();

		if (null != mTrainRouteContainer) {
			mItemsList = mTrainRouteContainer.getRouteList();
			mapInitilizer();
		}
		runThread();
	}

	/**
	 * Initilize google map
	 */
	private void mapInitilizer() {
		gMapV2Direction = new GMapV2Direction();
		// If getMap yields null, the first call in the try block throws and the error is only
		// logged, so setup continues without a click listener.
		mMap = ((SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map)).getMap();

		try {
			mMap.getUiSettings().setCompassEnabled(true);
			MapsInitializer.initialize(getActivity());
			mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					RouteItem routeitem = routemap.get(marker.getTitle());
					if (routeitem != null)
						onBalloonClick(routeitem);
					// Returning false leaves the map's default marker click behaviour in place
					// alongside the dialog.
					return false;
				}
			});
		} catch (Exception e) {
			Logging.d("TEST", "Have GoogleMap but then error" + e.getMessage());
		}
	}

	/**
	 * On load pin point
	 */
	private void startPinPointLoading() {
		populatePins();
		// Pins come from stored coordinates and are placed even offline. The toast only warns that
		// the direction lines, which need the network, cannot be fetched.
		if (!AppUtils.isInternetConnected(mContext)) {
			Toast.makeText(mContext, getString(R.string.no_internet_for_pin),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Populate pins information
	 */
	private void populatePins() {
		if (null != mTrainRouteContainer) {
			int size = mItemsList.size();
			markers = new ArrayList<Marker>();

			// An exception skips only that station, e.g. one with an empty coordinate. A later
			// station with the same code replaces the earlier one in routemap.
			for (int i = 0; i < size; i++) {
				try {
					RouteItem posItem = mItemsList.get(i);

					routemap.put(posItem.getCode(), posItem);

					String fromlatitude = posItem.getLat();
					String fromlongitude = posItem.getLng();
					// Both strings are parsed before the placement test below. For example,
					// "12.97" and "77.59" give LatLng(12.97, 77.59).
					LatLng startPoint = new LatLng(
							Double.parseDouble(fromlatitude),
							Double.parseDouble(fromlongitude));

					int resId = R.drawable.map_center_pin;

					// Icons follow list position. With 5 stations, index 0 gets the start pin,
					// index 4 the end pin, and 1 to 3 the centre pin. A one-station list gets the
					// start pin because index 0 is tested first.
					if (i == 0) {
						resId = R.drawable.map_start_pin;
					} else if (i == (mItemsList.size() - 1)) {
						resId = R.drawable.map_end_pin;
					}

					// A station counts as placed unless both latitude and longitude are empty, "0"
					// or "0.0". Only counted stations get a pin and go into the camera bounds.
					if ((!TextUtils.isEmpty(fromlatitude)
							&& !"0.0".equals(fromlatitude) && !"0"
								.equals(fromlatitude))
							|| (!TextUtils.isEmpty(fromlongitude)
									&& !"0.0".equals(fromlongitude) && !"0"
										.equals(fromlongitude))) {

						Marker startMarker = mMap.addMarker(new MarkerOptions()
								.position(startPoint)
								.title(posItem.getCode())
								.icon(BitmapDescriptorFactory.fromResource(resId)));
						markers.add(startMarker);

						// From each placed station except the last, the scan tries stations i+1,
						// i+2 and so on, and stops at the first one checkValidPin accepts. For
						// example, with stations 0 to 4 where station 2 has coordinates "0" and
						// "0", the line from station 1 goes to station 3.
						if (i != (mItemsList.size() - 1)) {
							for (int j = i; j < mItemsList.size(); j++) {
								if ((j + 1) == mItemsList.size()) {
									continue;
								}
								RouteItem preposItem = mItemsList.get((j + 1));
								if (checkValidPin(startPoint, preposItem)) {
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logging.d("TEST", "Map LoadTask error" + e.getMessage());
					continue;
				}
			}

			try {
				// Fitting the camera waits for a global layout because newLatLngBounds with
				// padding needs the map view to have a size.
				final View mapView = getChildFragmentManager().findFragmentById(
						R.id.map).getView();
				if (mapView.getViewTreeObserver().isAlive()) {
					mapView.getViewTreeObserver().addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {
								@SuppressLint("NewApi")
								// We check which build version we are using.
								@Override
								public void onGlobalLayout() {
									// With no markers, the listener stays registered and does
									// nothing on later layouts.
									if (markers != null && markers.size() > 0) {
										LatLngBounds.Builder builder = new LatLngBounds.Builder();
										for (Marker marker : markers) {
											builder.include(marker.getPosition());
										}
										LatLngBounds bounds = builder.build();
										// The listener is removed before the camera moves so the
										// fit happens once. Before Jelly Bean the removal method
										// has the older name.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
											mapView.getViewTreeObserver()
													.removeGlobalOnLayoutListener(
															this);
										} else {
											mapView.getViewTreeObserver()
													.removeOnGlobalLayoutListener(
															this);
										}
										// Adds 150 pixels of padding around the box that holds
										// every marker.
										mMap.moveCamera(CameraUpdateFactory
												.newLatLngBounds(bounds, 150));
									}
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logging.d("TEST", "Map LoadTask error" + e.getMessage());
			}
		}
	}

	/**
	 * Check for valid pin and make draw line on pin position
	 * 
	 * @param StartPoint
	 * @param pos
	 * @return true if the pin has a valid position and a line was started to it
	 */
	private boolean checkValidPin(LatLng StartPoint, RouteItem pos) {

		try {
			String tolatitude = pos.getLat();
			String tolongitude = pos.getLng();
			// Parsing comes first, so an empty or non-numeric coordinate throws and is reported as
			// false by the catch.
			LatLng EndPoint = new LatLng(Double.parseDouble(tolatitude),
					Double.parseDouble(tolongitude));

			// A target is rejected only when both coordinates are empty, "0" or "0.0". "0" with
			// "77.5" still counts as valid.
			if ((TextUtils.isEmpty(tolatitude) || "0.0".equals(tolatitude) || "0"
					.equals(tolatitude))
					&& (TextUtils.isEmpty(tolongitude)
							|| "0.0".equals(tolongitude) || "0"
								.equals(tolongitude))) {
				return false;
			}

			// True is returned even when line drawing is off in settings, which still ends the
			// caller's forward scan.
			if (SettingsPreferences.isMapLineDraw(mContext)) {
				startLoadMapLineTask(StartPoint, EndPoint);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logging.d("TEST", "Exception in checkValidPin:" + e.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Start asynctask for draw line for route map
	 * 
	 * @param fromPosition
	 * @param toPosition
	 */
	private void startLoadMapLineTask(LatLng fromPosition, LatLng toPosition) {
		// Each station pair gets its own task. Tasks run independently, so lines may appear in any
		// order.
		FetchLoadRouteMapLineTask mLoadRouteTask = new FetchLoadRouteMapLineTask(
				fromPosition, toPosition);
		mLoadRouteTask.execute();
	}

	/**
	 * AsyncTask for Draw maps line
	 * 
	 */
	public class FetchLoadRouteMapLineTask extends AsyncTask<Void, Void, Boolean> {

		LatLng StartPoint;
		LatLng EndPoint;
		PolylineOptions rectLine;

		/**
		 * Constructor
		 * 
		 * @param StartPoint
		 * @param EndPoint
		 */
		public FetchLoadRouteMapLineTask(LatLng StartPoint, LatLng EndPoint) {
			super();
			this.StartPoint = StartPoint;
			this.EndPoint = EndPoint;
			// The line is 5 pixels wide and uses the google_map_line_color resource. The task adds
			// direction points to it in the background.
			rectLine = new PolylineOptions().width(5).color(
					mContext.getResources()
							.getColor(R.color.google_map_line_color));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Directions are requested in walking mode, and the returned points are appended
				// to rectLine in order.
				Document doc = gMapV2Direction.getDocument(StartPoint,
						EndPoint, "walking");
				ArrayList<LatLng> directionPoint = gMapV2Direction
						.getDirection(doc);

				for (int k = 0; k < directionPoint.size(); k++) {
					rectLine.add(directionPoint.get(k));
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Skips drawing once the fragment has left its activity, after onDestroy has cleared
			// mContext, or when no map was obtained.
			if (null == mContext || null == getActivity()
					|| null == mMap
					|| null == rectLine) {
				return;
			}
			
			super.onPostExecute(result);

			// A helper thread posts addPolyline to the UI thread, where map changes are made.
			Thread splashTread = new Thread() {
				@Override
				public void run() {
					try {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMap.addPolyline(rectLine);
							}
						});

						sleep(5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			splashTread.start();

		}
	}

	/**
	 * On baloon click event for Map displayed a dialog with station
	 * information (name, code, arrival, departure, halt, distance, day, route,
	 * state)
	 * 
	 * @param baloonItem
	 */
	private void onBalloonClick(RouteItem baloonItem) {
		// Builds an HTML string with a bold label and a value on each line, separated by "<br>".
		// Html.fromHtml turns it into styled text for the dialog.
		String msg = "";
		msg += "<b>" + getString(R.string.sname) + "</b>" + " " + "-" + " "
				+ baloonItem.getFullname() + "<br>";
		msg += "<b>" + getString(R.string.scode) + "</b>" + " " + "-" + " "
				+ baloonItem.getCode() + "<br>";
		msg += "<b>" + getString(R.string.scharr) + "</b>" + " " + "-" + " "
				+ baloonItem.getScharr() + "<br>";
		msg += "<b>" + getString(R.string.schdep) + "</b>" + " " + "-" + " "
				+ baloonItem.getSchdep() + "<br>";

		msg += "<b>" + getString(R.string.halt) + "</b>" + " " + "-" + " "
				+ baloonItem.getHalt() + " " + "minutes" + "<br>";

		msg += "<b>" + getString(R.string.dist) + "</b>" + " " + "-" + " "
				+ baloonItem.getDistance() + " " + "km" + " from source"
				+ "<br>";

		msg += "<b>" + getString(R.string.day) + "</b>" + " " + "-" + " "
				+ baloonItem.getDay() + "<br>";
		msg += "<b>" + getString(R.string.route) + "</b>" + " " + "-" + " "
				+ baloonItem.getRoute() + "<br>";
		msg += "<b>" + getString(R.string.state) + "</b>" + " " + "-" + " "
				+ baloonItem.getState();

		AppUtils.showSpannedAlertDialog(mContext,
				getString(R.string.route_stn_info), Html.fromHtml(msg));
	}

	@Override
	public void onDestroy() {
		// Clearing mContext makes line tasks that are still running skip their drawing in
		// onPostExecute.
		if (null != mContext) {
			mContext = null;
			super.onDestroy();
		}
	}
}
