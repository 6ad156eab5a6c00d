package com.belrirex.android.api;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrirex.android.JobTest;
import com.belrirex.android.TestApp;
import com.belrirex.android.api.objects.authentication.AuthenticationResponse;
import com.belrirex.android.api.objects.authentication.AuthenticationResponseErrors;
import com.belrirex.android.api.wrappers.authentication.AuthenticationWrapper;
import com.belrirex.android.api.wrappers.users.OrganizationWrapper;
import com.belrirex.android.api.wrappers.users.UserWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest extends JobTest {

    private Context context;


    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences session() {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    @Test
    public void rightPasswordStoresTheSessionAndLoadsProfileAndOrganization() {
        AuthenticationResponse response = new AuthenticationWrapper(context).authenticateCredentials("ann@belrirex.test", "ann-secret");

        assertTrue(response.getSucceed());
        assertEquals("u1", session().getString("USER_APP_ID_SETTING_KEY", null));
        assertNotNull(session().getString("TOKEN_SETTING_KEY", null));
        assertTrue(session().getLong("SETTING_KEY_LAST_LOGIN_TIME", 0) > 0);
        assertEquals("Ann Archer", new UserWrapper(context).getProfile().getFullName());
        assertEquals("Belrirex Test Org", new OrganizationWrapper(context).getOrganization().getName());
    }

    @Test
    public void wrongPasswordIsRefusedAndStoresNothing() {
        AuthenticationResponse response = new AuthenticationWrapper(context).authenticateCredentials("ann@belrirex.test", "wrong");

        assertFalse(response.getSucceed());
        assertEquals(AuthenticationResponseErrors.INVALID_CREDENTIALS, response.getErrorCode());
        assertNull(session().getString("TOKEN_SETTING_KEY", null));
        assertNull(new UserWrapper(context).getProfile());
    }
}
