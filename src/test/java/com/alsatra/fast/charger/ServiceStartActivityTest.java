/*
 * Checks the start screen. It opens with the banner font, the anda image, the pulsing img1 and
 * img2 views and the ad row, and clears the front flag. Each tap on the image flips the service
 * flag, shows a toast, and stops or restarts the pulse. The ad row is gone when there is no active
 * network.
 */
package com.alsatra.fast.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceStartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pauseFrames() {
        Host.pauseFrames();
    }

    @Test
    public void startScreenOpensWithPulseAndClearsFrontFlag() {
        // The front flag is set first, so that its clearing by the screen can be seen.
        PreferenceData.setIsFront(app, true);
        ServiceStartActivity activity = Robolectric.buildActivity(ServiceStartActivity.class).setup().get();

        // assertSame holds because TypeFaces gives out one Typeface per asset path, so the screen
        // and the test get the same object.
        assertSame(TypeFaces.get(app, Constants.MONTSERRAT_REGULAR), ((TextView) activity.findViewById(R.id.banner)).getTypeface());
        ImageView img = activity.findViewById(R.id.img);
        assertEquals(R.drawable.anda, shadowOf(img.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img1).getVisibility());
        assertNotNull(activity.findViewById(R.id.img2).getAnimation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adLayout).getVisibility());
        assertFalse(PreferenceData.getIsFront(app));
    }

    @Test
    public void tapsSwitchServiceOffAndOn() {
        ServiceStartActivity activity = Robolectric.buildActivity(ServiceStartActivity.class).setup().get();
        View img = activity.findViewById(R.id.img);

        // The service is on by default, so the first tap turns it off and the second turns it back
        // on.
        img.performClick();
        assertFalse(PreferenceData.getIsService(app));
        assertEquals("Fast Charger Service Stop", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.img1).getVisibility());
        // Stopping the pulse hides img1 and removes img2's animation completely, so getAnimation
        // returns null.
        assertNull(activity.findViewById(R.id.img2).getAnimation());

        img.performClick();
        assertTrue(PreferenceData.getIsService(app));
        assertEquals("Fast Charger Service Start", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img2).getVisibility());
        assertNotNull(activity.findViewById(R.id.img2).getAnimation());
    }

    @Test
    public void bannerRowGoneOffline() {
        // A null active network counts as offline for the screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServiceStartActivity activity = Robolectric.buildActivity(ServiceStartActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.adLayout).getVisibility());
    }
}
