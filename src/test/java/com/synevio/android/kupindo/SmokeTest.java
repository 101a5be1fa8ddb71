package com.synevio.android.kupindo;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.synevio.android.kupindo.persistence.Preferences;
import com.synevio.android.kupindo.ui.ApplicationTermsOfUseActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void terms() {
        ApplicationTermsOfUseActivity a = Robolectric.buildActivity(ApplicationTermsOfUseActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.termsOfUseAgreeButton));
        assertFalse(Preferences.getTermsOfUseAccepted());
    }
}
