/*
 * Fills the route tab from data held by the host TrainRouteActivity, once that activity exists.
 * The route list goes to a horizontal RecyclerView. When the route was opened from the menu, the
 * train form also gets the end stations, and one button is added per class of the train. Taps on a
 * station card come back through onBalloonTapped, and taps on a class button go to
 * activity.onClassTapped. At the end, the activity is told that this fragment's task is done.
 */
package com.brilaria.indianrailwaypnrstatus.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brilaria.indianrailwaypnrstatus.R;
import com.brilaria.indianrailwaypnrstatus.activity.TrainRouteActivity;
import com.brilaria.indianrailwaypnrstatus.adapter.RouteGalleryAdapter;
import com.brilaria.indianrailwaypnrstatus.model.ClassItem;
import com.brilaria.indianrailwaypnrstatus.model.RouteItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainFormItem;
import com.brilaria.indianrailwaypnrstatus.model.TrainRouteContainer;
import com.brilaria.indianrailwaypnrstatus.util.AppConstants;
import com.brilaria.indianrailwaypnrstatus.util.AppUtils;

import java.util.ArrayList;

/**
 * The route tab of TrainRouteActivity: the stations as cards in a horizontal list and one button
 * per class of the train; a class button checks the seats of that class.
 */
public class RouteFragment extends Fragment implements RouteGalleryAdapter.IBalloonClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached here; the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.route_fragment_layout, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires TrainRouteActivity as the host; any other activity throws
		// ClassCastException.
		final TrainRouteActivity activity = (TrainRouteActivity) getActivity();
		TrainRouteContainer container = activity.getTrainRouteContainer();
		ArrayList<RouteItem> routeList = container.getRouteList();

		RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.route_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
		RouteGalleryAdapter adapter = new RouteGalleryAdapter(activity);
		// The adapter reports station taps back to this fragment through IBalloonClickListener.
		adapter.setBalloonClickListener(this);
		recyclerView.setAdapter(adapter);
		adapter.setList(routeList);

		// From the route form only the train number is known, so the seats of a class are checked
		// from the first station to the last.
		TrainFormItem form = activity.getTrainFormItem();
		if (AppConstants.FLOW_GET_ROUTE_FROM_MENU == activity.getScreenCurrentFlow() && routeList != null
				&& routeList.size() > 0) {
			// For a route of stations A, B, C, the form gets A as source and C as destination,
			// names and codes both. An empty or null list leaves the form unchanged.
			RouteItem first = routeList.get(0);
			RouteItem last = routeList.get(routeList.size() - 1);
			form.setSourcename(first.getFullname());
			form.setSourcecode(first.getCode());
			form.setDestinationname(last.getFullname());
			form.setDestinationcode(last.getCode());
		}

		LinearLayout classesView = (LinearLayout) getView().findViewById(R.id.route_classes_view);
		// Without a train item or a class list, no class buttons are added.
		if (container.getTrainItem() != null && container.getTrainItem().getClassItemList() != null) {
			for (final ClassItem classItem : container.getTrainItem().getClassItemList()) {
				Button classButton = new Button(activity);
				classButton.setText(classItem.getClassCode());
				classButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each button captures its own final classItem, so it reports the class
						// whose code it shows.
						activity.onClassTapped(classItem);
					}
				});
				classesView.addView(classButton);
			}
		}
		// Called last, after the list and the buttons are in place.
		activity.setCompletedTask(AppConstants.TASK_LOAD_ROUTE_FRAGMENT);
	}

	@Override
	public void onBalloonTapped(int position, RouteItem item) {
		// The message is the station's full name, followed by its code between the two bracket
		// constants.
		AppUtils.showAlertDialog(getActivity(), getString(R.string.route_stn_info),
				item.getFullname() + AppConstants.OPENING_BRACKET + item.getCode() + AppConstants.CLOSING_BRACKET);
	}
}
