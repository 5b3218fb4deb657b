/*
 * Drives the winner's document screen end to end against a local server. Each test starts
 * HomeActivity as winner 501 through WinnerSteps, moves past the conveyancer form to the three
 * document rows, and signs or declines rows. It then checks both the server's stored signedStatus
 * and the state of the rows and the finish button. Row 0 is the sales contract and row 1 the
 * vendor document, as the store lookups after each signing show. A new server per test keeps one
 * test's signatures out of the next.
 */
package com.PelleVel.CustomerApp.winner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelleVel.CustomerApp.AppTestSupport;
import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.fragments.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import localserver.LocalServer;
import localserver.Store;

/** The post-auction documents and their signing, from HomeActivity started with the winner's intent. */
@RunWith(RobolectricTestRunner.class)
public class DocumentSigningTest {
    private LocalServer server;

    @Before
    public void setUp() {
        // Each test gets its own server, so presets to its store, such as the signedStatus lines
        // below, last for one test only.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(server);
    }

    /**
     * Finds a document of the store's first winner by hashId. An unknown id fails here with an
     * AssertionError naming it, rather than as a null further on.
     */
    private Store.WinnerDocument document(String hashId) {
        for (Store.WinnerDocument d : server.store().winners.get(0).documents) {
            if (d.hashId.equals(hashId)) {
                return d;
            }
        }
        throw new AssertionError(hashId);
    }

    private static View initiate(HomeActivity home, int position) {
        // The row's "Review & Sign" control. The tests read its alpha and text to tell whether the
        // row can be signed yet.
        return WinnerSteps.row(home, position).findViewById(R.id.txt_initiate);
    }

    @Test
    public void signingTheSalesDocumentEnablesTheOthers() throws Exception {
        HomeActivity home = WinnerSteps.startAsWinner(server);
        WinnerSteps.proceedToDocuments(home);
        // While the contract is unsigned, the next row is dimmed to alpha 0.4.
        assertEquals(0.4f, initiate(home, 1).getAlpha(), 0.01f);

        // Once the contract is signed, the server stores it as 1 at once. The screen still shows
        // the wait notice and "Please Wait" on row 1 until a later check confirms it.
        WinnerSteps.signRow(home, 0, "sign");
        assertEquals(1, document("d-501-contract").signedStatus);
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_please_wait).getVisibility());
        assertEquals("Please Wait", ((TextView) initiate(home, 1)).getText().toString());

        // The screen asks the server again every 10 s until it confirms the sales document.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Advancing the main looper by 10 s lets that re-check run; the test then waits for the
        // notice to go.
        AppTestSupport.waitFor(() -> home.findViewById(R.id.txt_please_wait).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, WinnerSteps.row(home, 0).findViewById(R.id.img_checked).getVisibility());
        for (int position = 1; position <= 2; position++) {
            assertEquals(1f, initiate(home, position).getAlpha(), 0.01f);
            assertEquals(home.getString(R.string.review_and_sign), ((TextView) initiate(home, position)).getText().toString());
        }
        // The finish button stays at alpha 0.5 while rows 1 and 2 are not yet signed.
        assertEquals(0.5f, home.findViewById(R.id.btn_finish).getAlpha(), 0.01f);
    }

    @Test
    public void signingAllEnablesFinish() throws Exception {
        // Marks the contract as signed in the store before the app loads it, so this test goes
        // straight to rows 1 and 2 without the first test's 10 s wait.
        document("d-501-contract").signedStatus = 1;
        HomeActivity home = WinnerSteps.startAsWinner(server);
        WinnerSteps.proceedToDocuments(home);

        WinnerSteps.signRow(home, 1, "sign");
        // With one of the two rows still open, finish stays at 0.5; it reaches 1 only after both
        // rows are signed.
        assertEquals(0.5f, home.findViewById(R.id.btn_finish).getAlpha(), 0.01f);
        WinnerSteps.signRow(home, 2, "sign");
        assertEquals(1, document("d-501-vendor").signedStatus);
        assertEquals(1, document("d-501-deposit").signedStatus);
        assertEquals(1f, home.findViewById(R.id.btn_finish).getAlpha(), 0.01f);

        // Finishing takes the activity back to HomeFragment.
        home.findViewById(R.id.btn_finish).performClick();
        AppTestSupport.waitFor(() -> home.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void aDeclinedDocumentShowsAsDeclined() throws Exception {
        document("d-501-contract").signedStatus = 1;
        HomeActivity home = WinnerSteps.startAsWinner(server);
        WinnerSteps.proceedToDocuments(home);

        // Declining stores status 2, hides the row's button and shows the rejected drawable where
        // the tick goes. Finish stays at 0.5 with row 2 still open.
        WinnerSteps.signRow(home, 1, "decline");
        assertEquals(2, document("d-501-vendor").signedStatus);
        ImageView status = WinnerSteps.row(home, 1).findViewById(R.id.img_checked);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.GONE, initiate(home, 1).getVisibility());
        // getCreatedFromResId tells which drawable resource the image was made from.
        assertEquals(R.drawable.rejected, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(0.5f, home.findViewById(R.id.btn_finish).getAlpha(), 0.01f);
    }
}
