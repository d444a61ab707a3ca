/*
 * Tests the consent flow under Robolectric. Every test starts from a first launch in which
 * SplashActivity forwards to Yssm. The tests then check the statement text, confirming, refusing,
 * and a later launch with consent already stored.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.SplashActivity;
import com.zds.fsl.nearme.gamecenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YssmTest {

    private SharedPreferences person;
    private Activity splash;
    private Yssm yssm;

    @Before
    public void firstLaunch() {
        // This is the same preferences file and key that SplashActivity reads. Robolectric resets
        // application state between tests, so each test begins without consent.
        person = RuntimeEnvironment.getApplication().getSharedPreferences("person", Context.MODE_PRIVATE);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Yssm.class.getName(), next.getComponent().getClassName());
        // Passing the captured intent builds Yssm exactly as SplashActivity requested it.
        yssm = Robolectric.buildActivity(Yssm.class, next).setup().get();
    }

    @Test
    public void firstLaunchShowsStatementWithConstants() {
        String text = ((TextView) yssm.findViewById(R.id.textView3)).getText().toString();
        assertTrue(text.contains(Constants.Company));
        assertTrue(text.contains(Constants.Email));
        assertTrue(text.contains(Constants.Date));
    }

    @Test
    public void confirmSavesConsentAndOpensSplash() {
        yssm.findViewById(R.id.confirm).performClick();
        assertTrue(person.getBoolean("yssm", false));
        // The first splash finishing shows that Yssm invoked the static callback with status true.
        assertTrue(splash.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(yssm).getNextStartedActivity().getComponent().getClassName());
        assertTrue(yssm.isFinishing());
    }

    @Test
    public void launchWithConsentOpensNoStatement() {
        // commit writes synchronously, so the splash built next already reads true and queues no
        // Yssm.
        person.edit().putBoolean("yssm", true).commit();
        Activity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivity());
        assertFalse(next.isFinishing());
    }

    @Test
    public void refuseExitsWithoutConsent() {
        // Refuse is expected to call System.exit(0). exitStatus turns that into a return value, so
        // the assertions below still run in this JVM.
        Integer status = Launch.exitStatus(() -> yssm.findViewById(R.id.refuse).performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(yssm.isFinishing());
        // Refusing must leave the flag unset, so the next launch shows the statement again.
        assertFalse(person.getBoolean("yssm", false));
    }
}
