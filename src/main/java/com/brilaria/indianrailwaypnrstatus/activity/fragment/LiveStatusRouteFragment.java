/*
 * Shows a live train's route on a Google map inside LiveTrainStatusRouteActivity. initView takes
 * the status from the host, clears any earlier map state, sets up the map and its marker click
 * handler, then posts pin loading back onto the UI thread. populatePins drops a pin for each
 * station with usable coordinates and fits the camera to them. It also joins each pinned station
 * to the next valid one with a directions polyline fetched in the background and coloured by
 * arrival state. Tapping a pin finds the station by the marker title in routemap and opens a
 * detail dialog; markers being null marks a route not yet loaded.
 */
package com.brilaria.indianrailwaypnrstatus.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.activity.LiveTrainStatusRouteActivity;
import com.brilaria.indianrailwaypnrstatus.lib.GMapV2Direction;
import com.brilaria.indianrailwaypnrstatus.model.LiveTrainStatus;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.brilaria.indianrailwaypnrstatus.util.Logging;
import com.brilaria.indianrailwaypnrstatus.util.SettingsPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class LiveStatusRouteFragment extends Fragment {

    /**
     * Taken from the host activity in initView; when it is null no map setup or pin loading
     * happens.
     */
    private LiveTrainStatus mLiveTrainStatus;
    /**
     * Route stations in order: the first gets the start pin, the last the end pin, and lines are
     * drawn forward through this order.
     */
    private ArrayList<RouteItem> mItemsList;
    private GMapV2Direction gMapV2Direction;
    private GoogleMap mMap;
    private View mRootView;
    /**
     * Set in onAttach and cleared in onDestroy; onPostExecute checks it to drop line results that
     * arrive after the fragment is gone.
     */
    private Activity mContext;
    /**
     * Maps a station code, which is also the marker title, to its station; filled by populatePins
     * and read by the marker click listener, so a repeated code keeps only the last station.
     */
    private HashMap<String, RouteItem> routemap;
    /**
     * Null until populatePins runs and again after cleanUp; runThread uses that to load at most
     * once per initView, and moveBounds reads it to fit the camera.
     */
    ArrayList<Marker> markers;
    boolean isMapLoaded = false;

    public static LiveStatusRouteFragment newInstance(int position) {
        LiveStatusRouteFragment f = new LiveStatusRouteFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view from an earlier call is removed from its old parent before a new one is inflated;
        // if inflation throws, the error is swallowed and the previous mRootView, possibly null,
        // is returned.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null)
                parent.removeView(mRootView);
        }
        try {
            mRootView = inflater.inflate(R.layout.livestatus_map_fragment_layout, container, false);
        } catch (Exception e) {
        }

        return mRootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host reports a cancelled result unless something else sets a different one later.
        getActivity().setResult(Activity.RESULT_CANCELED);
        initView();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    private void runThread() {
        // Captured now because the posted runnable runs later and getActivity may return null by
        // then.
        final Activity activity = getActivity();
        new Thread() {
            public void run() {
                try {
                    // Posting from a background thread queues the work on the main thread, so pins
                    // are placed only after initView and the current lifecycle callback have
                    // returned, while map calls still happen on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Nothing is loaded once the fragment is detached, nor twice for one
                            // status: initView runs from onActivityCreated and again from the
                            // host's populateContent, and a later cleanUp can come before this.
                            if (getActivity() != null && markers == null)
                                startPinPointLoading();
                        }
                    });
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void initView() {
        // cleanUp runs first so markers is null and the posted load can run; routemap is recreated
        // afterwards because cleanUp sets it to null.
        cleanUp();
        routemap = new HashMap<String, RouteItem>();
        mLiveTrainStatus = ((LiveTrainStatusRouteActivity) getActivity()).getLiveTrainStatus();
        if (mLiveTrainStatus != null) {
            mItemsList = mLiveTrainStatus.getRouteList();
            mapInitilizer();
            runThread();
        }
    }

    public void cleanUp() {
        if (mMap != null) {
            mMap.clear();
            mMap = null;
        }
        routemap = null;
        this.gMapV2Direction = null;
        markers = null;
    }

    private void mapInitilizer() {
        gMapV2Direction = new GMapV2Direction();
        // The map comes from the child SupportMapFragment in this fragment's layout, so this needs
        // onCreateView to have run.
        mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.live_status_map)).getMap();
        try {
            mMap.getUiSettings().setCompassEnabled(true);
            MapsInitializer.initialize(this.getActivity());
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    RouteItem routeItem = routemap.get(marker.getTitle());
                    if (routeItem != null) {
                        onBalloonClick(routeItem);
                    }
                    // Returning false keeps the map's default marker behaviour, centring on the
                    // pin and showing its info window, alongside the dialog.
                    return false;
                }
            });
        } catch (Exception e) {
            Logging.d("TEST", "Have GoogleMap but then error" + e.getMessage());
        }
    }

    private void startPinPointLoading() {
        // Pins use the coordinates stored in the route, so they are placed whether or not there is
        // a connection; the toast only follows when there is none.
        populatePins();
        if (!AppUtils.isInternetConnected(mContext)) {
            Toast.makeText(mContext, getString(R.string.no_internet_for_pin), Toast.LENGTH_SHORT).show();
        }
    }

    private void populatePins() {
        if (mLiveTrainStatus != null) {
            int size = mItemsList.size();
            markers = new ArrayList<Marker>();
            for (int i = 0; i < size; i++) {
                try {
                    RouteItem routeFromItem = mItemsList.get(i);
                    // Registered before parsing, so a station whose coordinates later fail to
                    // parse still has an entry, though no marker exists to tap.
                    routemap.put(routeFromItem.getStationItem().getCode(), routeFromItem);
                    String latitudeFromPin = routeFromItem.getLat();
                    String longitudeFromPin = routeFromItem.getLng();
                    LatLng fromPin = new LatLng(Double.parseDouble(latitudeFromPin), Double.parseDouble(longitudeFromPin));
                    int mapPinResId = R.drawable.map_center_pin;
                    // Example with five stations: i=0 uses the start pin, i=4 the end pin, and i=1
                    // to 3 the centre pin; a single-station list gets the start pin because index
                    // 0 is tested first.
                    if (i == 0)
                        mapPinResId = R.drawable.map_start_pin;
                    else if (i == mItemsList.size() - 1)
                        mapPinResId = R.drawable.map_end_pin;
                    // A station counts as placed when either its latitude or its longitude is
                    // non-empty and not "0" or "0.0"; only then does it get a pin, a place in the
                    // camera bounds and in the chain of lines.
                    if ((!(TextUtils.isEmpty(latitudeFromPin) || "0.0".equals(latitudeFromPin) || "0".equals(latitudeFromPin))) || (!(TextUtils.isEmpty(longitudeFromPin) || "0.0".equals(longitudeFromPin) || "0".equals(longitudeFromPin)))) {
                        Marker fromMarker = mMap.addMarker(new MarkerOptions()
                                .position(fromPin).title(routeFromItem.getStationItem().getCode()).icon(BitmapDescriptorFactory.fromResource(mapPinResId)));
                        markers.add(fromMarker);
                        // connect this pin to the next station that has valid coordinates
                        if (i != mItemsList.size() - 1) {
                            // Scans forward for the next station that passes checkValidPin and
                            // stops at the first one; that station gets its own pin in its turn.
                            for (int j = i; j < mItemsList.size() - 1; j++) {
                                // Example: station 2 is pinned, station 3 has "0" coordinates and
                                // station 4 is valid; j=2 rejects station 3, j=3 accepts station
                                // 4, so one line goes from 2 to 4.
                                RouteItem routeToItem = mItemsList.get(j + 1);
                                boolean isvalid = checkValidPin(fromPin, routeToItem);
                                if (isvalid) {
                                    break;
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logging.d("TEST", "Map LoadTask error" + e.getMessage());
                    // Any error, such as a missing or non-numeric coordinate, skips only this
                    // station; later stations still get their pins.
                    continue;
                }

            }
            // The camera is fitted once, after every pin is placed.
            View mapView = getChildFragmentManager().findFragmentById(R.id.live_status_map).getView();
            moveBounds(mapView);
        }
    }

    private void moveCamera(){
        try {
            final View mapView = getChildFragmentManager().findFragmentById(R.id.live_status_map).getView();
            if(mapView.getViewTreeObserver().isAlive()){
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onGlobalLayout() {
                        Logging.d("LIVE onGlobalLayout");
                        moveBounds(mapView);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
            Logging.d("TEST","Map LoadTask error"+e.getMessage());
        }
    }

    private void moveBounds(View mapView){
        try {
            if (mapView != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // Example: with pins at the first and last stations only, the bounds span just
                // those two points and the camera shows the whole route with 150 pixels of
                // padding.
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }
                // LatLngBounds.Builder.build throws when no point was included, and
                // newLatLngBounds with padding throws before the map view is laid out; both cases
                // are caught below and leave the camera where it was.
                LatLngBounds bounds = builder.build();
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private boolean checkValidPin(LatLng fromPin, RouteItem routeToItem) {
        try {
            String latitudeToPin = routeToItem.getLat();
            String longitudeToPin = routeToItem.getLng();
            // Parsing happens before the emptiness check, so a null or non-numeric coordinate
            // throws, is caught and yields false, and the caller's scan moves on to the next
            // station.
            LatLng toPin = new LatLng(Double.parseDouble(latitudeToPin), Double.parseDouble(longitudeToPin));
            if ((!(TextUtils.isEmpty(latitudeToPin) || "0.0".equals(latitudeToPin) || "0".equals(latitudeToPin))) || (!(TextUtils.isEmpty(longitudeToPin) || "0.0".equals(longitudeToPin) || "0".equals(longitudeToPin)))) {
                // With line drawing turned off in settings the station is still reported valid, so
                // the scan stops at it either way.
                if (SettingsPreferences.isMapLineDraw(mContext))
                    startLoadMapLineTask(fromPin, toPin, routeToItem);
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Logging.d("TEST", "Exception in checkValidPin:" + e1.getMessage());
        }

        return false;
    }

    private void startLoadMapLineTask(LatLng fromPin, LatLng toPin, RouteItem routeItem) {
        FetchLoadRouteMapLineTask mLoadRouteTask = new FetchLoadRouteMapLineTask(fromPin, toPin, routeItem);
        mLoadRouteTask.execute();
    }


    public class FetchLoadRouteMapLineTask extends AsyncTask<Void, Void, Boolean> {
        LatLng fromPin;
        LatLng toPin;
        PolylineOptions rectLine;
        RouteItem item;

        public FetchLoadRouteMapLineTask(LatLng fromPin, LatLng toPin, RouteItem routeItem) {
            this.fromPin = fromPin;
            this.toPin = toPin;
            item = routeItem;
            rectLine = new PolylineOptions().width(5).color(mContext.getResources().getColor(R.color.google_map_line_color));
            // Arrived with late minutes equal to "0" gives green; arrived with any other value,
            // such as "12", gives red; not yet arrived gives grey.
            if ("TRUE".equalsIgnoreCase(item.getHasArrived())) {
                if ("0".toUpperCase().equals(item.getLatemin().toUpperCase()))
                    rectLine = new PolylineOptions().width(5).color(Color.GREEN);
                else
                    rectLine = new PolylineOptions().width(5).color(Color.RED);
            } else
                rectLine = new PolylineOptions().width(5).color(Color.GRAY);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The directions between the two pins are fetched in walking mode and the returned
                // points are appended in order to this task's polyline.
                Document doc = gMapV2Direction.getDocument(fromPin, toPin, "walking");
                ArrayList<LatLng> directionPoint = gMapV2Direction.getDirection(doc);
                for (int k = 0; k < directionPoint.size(); k++) {
                    rectLine.add(directionPoint.get(k));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logging.d("FetchLoadRouteMapLineTask ERR-->" + e.getMessage());
                // onPostExecute does not read this result, so the polyline is added with whatever
                // points were appended before the failure.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // After onDestroy or cleanUp, mContext or mMap is null, so a late result is dropped
            // instead of reaching a cleared map.
            if (mContext == null || getActivity() == null || mMap == null || rectLine == null)
                return;
            super.onPostExecute(result);
            new Thread() {
                public void run() {
                    try {
                        // onPostExecute already runs on the UI thread; the extra thread only
                        // re-posts the add, which then runs later in the main queue.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                mMap.addPolyline(rectLine);
                            }
                        });
                        Thread.sleep(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private void onBalloonClick(RouteItem item) {
        // Builds one "label - value" line per field, with the label in bold and lines joined by
        // line breaks, the last without one; the distance gets a " km" suffix.
        String showStr = "";
        showStr += "<b>" + getString(R.string.sname) + "</b>" + " " + "-" + " " + item.getStationItem().getName() + "<br>";
                    showStr += "<b>" + getString(R.string.scode) + "</b>" + " " + "-" + " " + item.getStationItem().getCode() + "<br>";
                    showStr += "<b>" + getString(R.string.scharr) + "</b>" + " " + "-" + " " + item.getScharr() + "<br>";
                    showStr += "<b>" + getString(R.string.schdep) + "</b>" + " " + "-" + " " + item.getSchdep() + "<br>";
                    showStr += "<b>" + getString(R.string.actarr) + "</b>" + " " + "-" + " " + item.getActarr() + "<br>";
                    showStr += "<b>" + getString(R.string.actdep) + "</b>" + " " + "-" + " " + item.getActdep() + "<br>";
                    showStr += "<b>" + getString(R.string.arrived) + "</b>" + " " + "-" + " " + item.getHasArrived() + "<br>";
                    showStr += "<b>" + getString(R.string.departed) + "</b>" + " " + "-" + " " + item.getHasDeparted() + "<br>";
                    showStr += "<b>" + getString(R.string.status) + "</b>" + " " + "-" + " " + item.getStatus() + "<br>";
                    showStr += "<b>" + getString(R.string.dist) + "</b>" + " " + "-" + " " + item.getDistance() + " " + "km" + "<br>";
                    showStr += "<b>" + getString(R.string.day) + "</b>" + " " + "-" + " " + item.getDay() + "<br>";
                    showStr += "<b>" + getString(R.string.act_arr_date) + "</b>" + " " + "-" + " " + item.getActarrDate() + "<br>";
                    showStr += "<b>" + getString(R.string.sch_arr_date) + "</b>" + " " + "-" + " " + item.getScharrDate();
            // Html.fromHtml turns the markup into styled text, so field values go into the dialog
            // as part of that HTML.
            AppUtils.showSpannedAlertDialog(mContext,getString(R.string.route_stn_info), Html.fromHtml(showStr));
    }

    @Override
    public void onDestroy() {
        // cleanUp clears the map and shared state, and nulling mContext makes any pending line
        // task return early in onPostExecute.
        if (mContext != null) {
            LiveStatusRouteFragment.this.cleanUp();
            mContext = null;
            super.onDestroy();
        }
    }
}
