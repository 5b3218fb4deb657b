/*
 * Holds the shared steps of the winner tests, each working on the HomeActivity it is given. They
 * start the activity signed in as winner 501, move from the conveyancer form to the documents
 * list, find a row's view and run one document through the signing screen. Signing goes through
 * the local server: the test reads the signing page itself and follows its Sign or Decline link
 * without following the redirect. It then hands the redirect's URL to the signing activity's
 * WebViewClient as if the WebView had loaded it. The activity result goes back to HomeActivity by
 * hand, because Robolectric only records an activity started for a result.
 */
package com.PelleVel.CustomerApp.winner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.DocusignWebViewActivity;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.ConveyancerDetailsFragment;
import com.PelleVel.CustomerApp.fragments.PostAuctionFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.LocalServer;

/** The winner's steps the tests share: the start with the winner's intent, the signing page's part. */
final class WinnerSteps {
    /**
     * The winner whose documents the tests sign; both start intents carry this id.
     */
    private static final int WINNER_ID = 501;

    private WinnerSteps() {
    }

    /**
     * HomeActivity started as a tapped push notification starts it: the tray hands the message's data to the
     * launcher as String extras, here winnerId of winner 501.
     */
    static HomeActivity startAsWinner(LocalServer server) {
        return startAsWinner(server, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("winnerId", String.valueOf(WINNER_ID)));
    }

    /** HomeActivity started with the link that tells winner 501 to sign. */
    static HomeActivity startFromWinnerLink(LocalServer server) {
        // setClass sends the view intent straight to HomeActivity, so no intent filter has to
        // match the link.
        return startAsWinner(server, new Intent(Intent.ACTION_VIEW, Uri.parse("https://auctions.example/app/sign_documents?winnerId=" + WINNER_ID))
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** Ann signed in, HomeActivity started with that intent, on the conveyancer form with the server's answer shown. */
    private static HomeActivity startAsWinner(LocalServer server, Intent intent) {
        // Signs in before the activity is built, because setup() runs onCreate through onResume at
        // once.
        AppTestSupport.signIn(server, "ann.lee@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // The "no" radio being checked is the sign, as the javadoc puts it, that the server's
        // answer is on the form; only then can proceed be tapped.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof ConveyancerDetailsFragment
                && home.findViewById(R.id.radio_no) != null && ((RadioButton) home.findViewById(R.id.radio_no)).isChecked());
        return home;
    }

    /** Proceed on the conveyancer form, then wait for the documents' rows. */
    static void proceedToDocuments(HomeActivity home) {
        // Tapping proceed goes on to the documents; the tests expect three rows.
        home.findViewById(R.id.proceed_button).performClick();
        waitForRows(home, 3);
    }

    private static void waitForRows(HomeActivity home, int count) {
        // Checks both the adapter's count and the child count, so the rows are bound and laid out
        // as views, not only known to the adapter.
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof PostAuctionFragment && rows(home) != null
                && rows(home).getAdapter().getItemCount() == count && rows(home).getChildCount() == count);
    }

    /**
     * Gives null while no fragment, view or list is there yet, so waitForRows can poll it safely
     * during a fragment change.
     */
    static RecyclerView rows(HomeActivity home) {
        Fragment current = home.getCurrentFragment();
        View view = current == null ? null : current.getView();
        return view == null ? null : view.findViewById(R.id.recyclerview_documents);
    }

    static View row(HomeActivity home, int position) {
        RecyclerView list = rows(home);
        // Measures at 1080 px wide with an unspecified height, so the list can take the height all
        // its rows need. Without a laid-out view, findViewByPosition gives null for that position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Taps the row's "Review & Sign", opens the signing screen with the intent the app started, lets the signer
     * press Sign or Decline on the server's page (action "sign" or "decline") and hands the screen's result back.
     */
    static void signRow(HomeActivity home, int position, String action) throws IOException {
        ShadowActivity shadowHome = shadowOf(home);
        // Tapping the row's button makes the app start the signing screen for a result, which
        // Robolectric records instead of opening.
        row(home, position).findViewById(R.id.txt_initiate).performClick();
        AppTestSupport.waitFor(() -> shadowHome.peekNextStartedActivityForResult() != null);
        // peek leaves the recorded start in place while waiting; getNext then takes it off the
        // queue, so a later signRow sees only its own start.
        Intent signingIntent = shadowHome.getNextStartedActivityForResult().intent;
        assertEquals(DocusignWebViewActivity.class.getName(), signingIntent.getComponent().getClassName());
        DocusignWebViewActivity signing = Robolectric.buildActivity(DocusignWebViewActivity.class, signingIntent).setup().get();
        WebView webView = signing.findViewById(R.id.web_view);
        // ShadowWebView records the URL it was asked to load without fetching it, so the test
        // fetches that page itself.
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        String endUrl = pressOnPage(pageUrl, action);
        // Hands the redirect to the activity's own WebViewClient as the WebView would. The next
        // line requires the client to finish the activity on that URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect(endUrl));
        assertTrue(signing.isFinishing());
        ShadowActivity shadowSigning = shadowOf(signing);
        // receiveResult finds the request code from the intent that was started, so the original
        // signingIntent must be passed back. Passing a copy would not find it.
        shadowHome.receiveResult(signingIntent, shadowSigning.getResultCode(), shadowSigning.getResultIntent());
        AppTestSupport.waitFor(() -> true);
    }

    /** Loads the signing page, follows its button's link as the page would and returns where it redirects. */
    private static String pressOnPage(String pageUrl, String action) throws IOException {
        String html = read(pageUrl);
        // Matches only an anchor written with id before href, both in double quotes, such as
        // id="sign" href="…". Any other attribute order fails the assertion, which then prints the
        // page.
        Matcher link = Pattern.compile("id=\"" + action + "\" href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // The page escapes & as &amp; inside the href, so the query is unescaped before it is
        // requested.
        HttpURLConnection connection = (HttpURLConnection) new URL(link.group(1).replace("&amp;", "&")).openConnection();
        // The Location of the redirect is what the WebViewClient needs, so the redirect is not
        // followed.
        connection.setInstanceFollowRedirects(false);
        // Any 3xx passes: 302 / 100 is 3, while 200 / 100 is 1.
        assertEquals(3, connection.getResponseCode() / 100);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        assertNotNull(location);
        return location;
    }

    private static String read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body and decodes it as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebResourceRequest redirect(String url) {
        // A request for the main frame, marked as a redirect, made by GET without a gesture or
        // headers, for a WebViewClient that checks these fields.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
