/*
 * Robolectric tests that run the app against a local server and check the property details screen
 * and what it starts. Before each test setUp starts the server, and after it tearDown stops it.
 * Each test opens property 101 from the upcoming list through openDetails, then compares the shown
 * text or the started intents with what the server itself answers for that property. Favourite
 * changes are checked in the server's store for user 2, the account the tests sign in with.
 */
package com.PelleVel.CustomerApp.browse;

import static com.PelleVel.CustomerApp.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.DucumentViewActivity;
import com.PelleVel.CustomerApp.activities.EnlargedMapViewActivitty;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.activities.LoginActivity;
import com.PelleVel.CustomerApp.activities.PhotoViewActivity;
import com.PelleVel.CustomerApp.fragments.FavoritePropertiesFragment;
import com.PelleVel.CustomerApp.fragments.PropertyDetailsFragment;
import com.PelleVel.CustomerApp.manager.PreferenceManager;
import com.PelleVel.CustomerApp.models.property_details.Image;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import localserver.LocalServer;

/** Property details, favourites, share, contact and viewers, documents, the guest prompt. */
@RunWith(RobolectricTestRunner.class)
public class PropertyDetailsTest {
    /**
     * Set by setUp before each test and stopped by tearDown after it, so the tests never share a
     * running server.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /** Taps the row of that property on the list in front and waits for its details. */
    private static View openDetails(HomeActivity activity, int propertyId) {
        // positionOf throws if 101 is not in the list, and row scrolls the row onto the screen
        // first, so the tap always lands on a laid-out view.
        AppTestSupport.tap(BrowseSteps.row(activity, BrowseSteps.positionOf(activity, propertyId)));
        // The wait needs the details fragment, its view and a non-empty address. Only then is the
        // data loaded, so later reads never see empty fields.
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof PropertyDetailsFragment
                && activity.getCurrentFragment().getView() != null
                && ((TextView) activity.getCurrentFragment().getView().findViewById(R.id.txt_address)).length() > 0);
        return activity.getCurrentFragment().getView();
    }

    @Test
    public void detailsShowTheServersProperty() {
        HomeActivity activity = BrowseSteps.startWithList();
        View details = openDetails(activity, 101);
        // The expected values come from the server's own answer for the same property, so the
        // asserts follow the data and not fixed strings.
        JsonNode p = BrowseSteps.get(server, "properties/101").get("data");
        assertEquals(p.get("description_title").asText(), text(details, R.id.tv_location_info_in_details));
        assertEquals(p.get("display_price").asText(), text(details, R.id.txt_price));
        assertEquals(p.get("property_type").asText(), text(details, R.id.txt_property_type));
        assertEquals(p.get("bed_rooms").asText(), text(details, R.id.txt_bedroom_count));
        assertEquals(p.get("agency").get("name").asText(), text(details, R.id.txt_agency_name));
        JsonNode agent = p.get("auction").get("primary_agent");
        // The shown agent name is first and last name joined by one space.
        assertEquals(agent.get("first_name").asText() + " " + agent.get("last_name").asText(), text(details, R.id.txt_agent_name));
        // Only the start of the address is checked, so any text the screen adds after the street
        // still passes.
        assertTrue(text(details, R.id.txt_address).startsWith("12 Harbour Street"));
        RecyclerView documents = details.findViewById(R.id.recyclerview_documents);
        assertEquals(p.get("auction").get("documents").size(), documents.getAdapter().getItemCount());
    }

    @Test
    public void favouriteThenUnfavouriteChangesTheServersFavouritesAndTheList() {
        // Signing in before the list starts makes the star tap a signed-in action. Without it the
        // guest prompt appears, as in the last test.
        AppTestSupport.signIn(server, "bob.stone@example.com");
        HomeActivity activity = BrowseSteps.startWithList();
        View details = openDetails(activity, 101);
        AppTestSupport.tap(details.findViewById(R.id.img_favorite));
        // Waiting on the server's store shows that the tap reached the server, not just that the
        // icon changed.
        AppTestSupport.waitFor(() -> server.store().user(2).favourites.contains(101));

        AppTestSupport.tapDrawerRow(activity, 2);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FavoritePropertiesFragment);
        RecyclerView favourites = activity.getCurrentFragment().getView().findViewById(R.id.recycler_view_favorite_list);
        // The count must be exactly 1, so the user may hold no other favourite when the test
        // starts.
        AppTestSupport.waitFor(() -> favourites.getAdapter() != null && favourites.getAdapter().getItemCount() == 1);
        // The holder must be laid out before its itemView can be tapped.
        AppTestSupport.waitFor(() -> favourites.findViewHolderForAdapterPosition(0) != null);

        AppTestSupport.tap(favourites.findViewHolderForAdapterPosition(0).itemView);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof PropertyDetailsFragment
                && activity.getCurrentFragment().getView() != null
                && ((TextView) activity.getCurrentFragment().getView().findViewById(R.id.txt_address)).length() > 0);
        AppTestSupport.tap(activity.getCurrentFragment().getView().findViewById(R.id.img_favorite));
        // Unfavouriting from the details opened through the favourites list must empty the
        // server's favourites.
        AppTestSupport.waitFor(() -> server.store().user(2).favourites.isEmpty());

        // Going back returns to the favourites list, which now shows its no-result view because
        // the only entry is gone.
        activity.onBackPressed();
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof FavoritePropertiesFragment
                && activity.findViewById(R.id.txt_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void shareBuildsTheTextWithThePropertysLink() {
        HomeActivity activity = BrowseSteps.startWithList();
        View details = openDetails(activity, 101);
        AppTestSupport.tap(details.findViewById(R.id.share_property));
        // Share starts a chooser. The ACTION_SEND intent with the text travels inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is a fixed sentence, the shown address, a newline plus a space, and the link
        // holding the id 101.
        assertEquals("Watch live or bid online at the auction for " + text(details, R.id.txt_address)
                + "\n https://auctions.example/app/property?propertyId=101", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactAndViewersOpenOnThePropertysValues() {
        AppTestSupport.signIn(server, "bob.stone@example.com");
        HomeActivity activity = BrowseSteps.startWithList();
        View details = openDetails(activity, 101);
        JsonNode p = BrowseSteps.get(server, "properties/101").get("data");

        // The contact tap opens a drop-down. Entry 1 must read the email label, a space and the
        // agent's email. Picking it starts a mailto intent.
        AppTestSupport.tap(details.findViewById(R.id.ll_contact));
        String email = p.get("auction").get("primary_agent").get("email").asText();
        assertEquals(activity.getString(R.string.home_email) + " " + email, BrowseSteps.popupEntry(1));
        BrowseSteps.pickInPopup(1);
        assertEquals("mailto:" + email, shadowOf(activity).getNextStartedActivity().getDataString());

        AppTestSupport.tap(details.findViewById(R.id.img_enlarge));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnlargedMapViewActivitty.class.getName(), map.getComponent().getClassName());
        // The coordinates travel as Serializable Doubles. A delta of 0 demands exact equality with
        // the server's values.
        assertEquals(p.get("latitude").asDouble(), (Double) map.getSerializableExtra("latitude"), 0);
        assertEquals(p.get("longitude").asDouble(), (Double) map.getSerializableExtra("longitude"), 0);
        // Building the map screen from that intent checks that it does not finish at once on these
        // extras.
        assertFalse(Robolectric.buildActivity(EnlargedMapViewActivitty.class, map).setup().get().isFinishing());

        ViewPager pager = details.findViewById(R.id.pager);
        // Setting page 1 makes the pager lay out more than one page. The loop keeps the last child
        // with a click listener and leaves page null if none has one.
        pager.setCurrentItem(1);
        AppTestSupport.waitFor(() -> pager.getChildCount() > 1);
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                page = pager.getChildAt(i);
            }
        }
        AppTestSupport.tap(page);
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        ArrayList<Image> images = photos.getParcelableArrayListExtra("photos");
        assertEquals(p.get("images").size(), images.size());
        assertEquals(p.get("images").get(0).get("url").asText(), images.get(0).getUrl());
        ViewPager viewer = Robolectric.buildActivity(PhotoViewActivity.class, photos).setup().get().findViewById(R.id.view_pager_photos);
        // If the intent had no position, the -1 default would never match the viewer's current
        // item.
        assertEquals(photos.getIntExtra("position", -1), viewer.getCurrentItem());

        RecyclerView documents = details.findViewById(R.id.recyclerview_documents);
        AppTestSupport.waitFor(() -> documents.findViewHolderForAdapterPosition(0) != null);
        AppTestSupport.tap(documents.findViewHolderForAdapterPosition(0).itemView);
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(DucumentViewActivity.class.getName(), document.getComponent().getClassName());
        // The document link is a fixed viewer prefix, the document's path and the token saved on
        // sign-in.
        String token = PreferenceManager.getInstance(activity).getToken();
        String path = p.get("auction").get("documents").get(0).get("path").asText();
        assertEquals("https://auctions.example/view_pdf/?url=https://api.auctions.example/api/mob/v1/auction/documents/"
                + path + "/" + token, document.getStringExtra("docusignUrl"));
    }

    @Test
    public void guestFavouriteTapShowsTheSignInPromptThatLeadsToLogin() {
        // No sign-in here, so the star tap meets the guest prompt instead of changing favourites.
        HomeActivity activity = BrowseSteps.startWithList();
        View details = openDetails(activity, 101);
        AppTestSupport.tap(details.findViewById(R.id.img_favorite));
        // dialogWith waits until the latest showing dialog holds the sign-in button.
        Dialog prompt = BrowseSteps.dialogWith(R.id.btn_signin);
        assertEquals("Please sign in or create a profile to favorite this property", text(prompt, R.id.txt_data));
        AppTestSupport.tap(prompt.findViewById(R.id.btn_signin));

        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // These three extras carry the pending favourite into the login screen: a redirect flag, a
        // favourite flag and the property id 101.
        assertTrue(login.getBooleanExtra("redirection", false));
        assertTrue(login.getBooleanExtra("favourite", false));
        assertEquals(101, login.getIntExtra("favourite_id", 0));

        // Signing in there adds the favourite, and the details screen shows it on return.
        PreferenceManager.getInstance(activity).updatePreference("true");
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class, login);
        // The calling activity is set before setup, so the login screen finds its caller from its
        // first lifecycle call on.
        shadowOf(loginScreen.get()).setCallingActivity(new ComponentName(activity, HomeActivity.class));
        LoginActivity loginActivity = loginScreen.setup().get();
        AppTestSupport.logIn(loginActivity, "bob.stone@example.com", "Secret123");
        // The login screen finishing marks the end of the sign-in, so the server must already hold
        // the favourite.
        AppTestSupport.waitFor(loginActivity::isFinishing);
        assertTrue(server.store().user(2).favourites.contains(101));
        // Hands RESULT_OK back to the home activity for the login intent, as if the login screen
        // had returned.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        ImageView star = details.findViewById(R.id.img_favorite);
        // The star shows the yellow drawable once the returned result makes the details screen see
        // the favourite.
        AppTestSupport.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.favorite_new_yellow);
    }
}
