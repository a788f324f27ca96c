/*
 * Fetches a train schedule through HttpClient.getResponse, using a URL built as a fixed base plus
 * the train number, and parses the body as JSON. A known number must yield the running days and
 * the first station of the schedule. An unknown number must yield null, not a body or an
 * exception.
 */
package network;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HttpClient against the stand-in railway server, over https with the URL the screens build. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * The train number is appended as is, with no encoding.
     */
    private static final String SCHEDULE = "https://api.indianrails.in/v1/newtrainschedule?trainNum=";

    @Test
    public void fetchesAKnownScheduleAndGivesNullForAnUnknownTrain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String body = HttpClient.getResponse(context, SCHEDULE + "12951");
        JSONObject json = new JSONObject(body);
        assertTrue(json.getString("daysRunning").startsWith("Runs On: MON"));
        assertTrue(json.getJSONArray("scheduleData").getJSONObject(0).getString("stationName").equals("New Delhi (NDLS)"));

        assertNull(HttpClient.getResponse(context, SCHEDULE + "99999"));
    }
}
