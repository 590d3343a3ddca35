package com.brilaria.indianrailwaypnrstatus.lib;

import com.brilaria.indianrailwaypnrstatus.util.AppUtils;
import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the directions service for the way between two points (XML answer) and reads the points
 * of its steps. The URL passes through AppUtils.formatPath, so the same setting that points the
 * app at the replacement server points this request there too.
 */
public class GMapV2Direction {

	private static final String DIRECTIONS_URL = "http://maps.googleapis.com/maps/api/directions/xml?"
			+ "origin=%s,%s&destination=%s,%s&sensor=false&units=metric&mode=%s";

	public Document getDocument(LatLng start, LatLng end, String mode) {
		String url = AppUtils.formatPath(String.format(DIRECTIONS_URL, start.latitude, start.longitude,
				end.latitude, end.longitude, mode));
		try {
			InputStream in = new URL(url).openStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The start of each step, then the end of the last one; empty without an answer.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		if (doc == null) {
			return points;
		}
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			Element step = (Element) steps.item(i);
			points.add(getLocation(step, "start_location"));
			if (i == steps.getLength() - 1) {
				points.add(getLocation(step, "end_location"));
			}
		}
		return points;
	}

	private LatLng getLocation(Element step, String name) {
		Element location = (Element) step.getElementsByTagName(name).item(0);
		return new LatLng(Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent()),
				Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent()));
	}
}
