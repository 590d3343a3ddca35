package com.brilaria.indianrailwaypnrstatus.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brilaria.indianrailwaypnrstatus.TestSupport;
import com.brilaria.indianrailwaypnrstatus.model.PNRStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {

	@Test
	public void pnrOfTheDataBringsItsTrainAndPassengersAndAnUnknownOneCode204() throws Exception {
		TestSupport.startServer();
		Context context = RuntimeEnvironment.getApplication();

		PNRStatus status = APIManager.getInstance().getPNRStatus(context, "4512387690");
		assertTrue(status.isResponseOk());
		assertEquals("12302", status.getTrainNum());
		assertEquals("Howrah Rajdhani Express", status.getTrainName());
		assertEquals(3, status.getPassengerItemList().size());
		assertEquals("HWH", status.getReservationUptoStationItem().getCode());

		PNRStatus unknown = APIManager.getInstance().getPNRStatus(context, "1111111111");
		assertFalse(unknown.isResponseOk());
		assertEquals("204", unknown.getResponseCode());
	}
}
