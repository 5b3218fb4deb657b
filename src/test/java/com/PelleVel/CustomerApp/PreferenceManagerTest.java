/*
 * Checks that PreferenceManager starts with its defaults. It then checks that flags, the current
 * user and lists saved through one instance are read back by a fresh instance, showing they are
 * kept in storage and not only in the object. resetPreferenceManager runs before the test and
 * again midway, forcing getInstance to build a new manager.
 */
package com.PelleVel.CustomerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.PropertyTypes;
import com.PelleVel.CustomerApp.models.User;
import com.PelleVel.CustomerApp.models.property_search.Suberb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManagerTest {
    private Context context;

    @Before
    public void setUp() {
        // Dropping the cached manager first means each test starts from a newly built instance.
        AppTestSupport.resetPreferenceManager();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void flagsUserAndListsSurviveANewInstance() {
        PreferenceManager preferences = PreferenceManager.getInstance(context);
        // The defaults are: first time is true, the two other flags are false, and the user and
        // search query are absent.
        assertTrue(preferences.isIfFirstTime());
        assertFalse(preferences.isIfPropertySearchListFetched());
        assertFalse(preferences.isPreferenceUpdated());
        assertNull(preferences.getCurrentUser());
        assertNull(preferences.getPropertySearchQuery());

        // Flags are saved as strings. TRUE reads back as true, so the stored text is parsed
        // without regard to case.
        preferences.saveIfFirstTime("false");
        preferences.saveIfPropertySearchListFetched("TRUE");
        preferences.updatePreference("true");
        User user = new User();
        user.setFirstName("Ann");
        user.setEmail("ann@example.com");
        preferences.saveCurrentUser(user);
        ArrayList<Suberb> suburbs = new ArrayList<>();
        Suberb suburb = new Suberb();
        suburb.setName("Richmond");
        suburbs.add(suburb);
        preferences.savePropertySearchQuery(suburbs);
        ArrayList<PropertyTypes> types = new ArrayList<>();
        PropertyTypes type = new PropertyTypes();
        type.setPropertyType("House");
        types.add(type);
        preferences.savePropertyTypes(types);

        // Discards the instance so the next getInstance must reload every value from storage.
        AppTestSupport.resetPreferenceManager();
        PreferenceManager again = PreferenceManager.getInstance(context);
        assertFalse(again.isIfFirstTime());
        assertTrue(again.isIfPropertySearchListFetched());
        assertTrue(again.isPreferenceUpdated());
        assertEquals("Ann", again.getCurrentUser().getFirstName());
        assertEquals("ann@example.com", again.getCurrentUser().getEmail());
        // Saved ArrayLists come back as arrays with the same length and order.
        assertEquals(1, again.getPropertySearchQuery().length);
        assertEquals("Richmond", again.getPropertySearchQuery()[0].getName());
        assertEquals("House", again.getPropertyTypes()[0].getPropertyType());
    }
}
