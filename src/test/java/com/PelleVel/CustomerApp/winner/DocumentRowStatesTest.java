package com.PelleVel.CustomerApp.winner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.PelleVel.CustomerApp.R;
import com.PelleVel.CustomerApp.activities.HomeActivity;
import com.PelleVel.CustomerApp.adapter.PostAuctionDocumentAdapter;
import com.PelleVel.CustomerApp.models.post_auction.PostAuctionDocument;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The document rows' states: 0 review and sign, 1 signed, 2 declined, 4 waiting for the sales document's
 * confirmation; the rows after the sales document can be acted on only once it is signed.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentRowStatesTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        // The rows need the screen only as their context.
        home = Robolectric.buildActivity(HomeActivity.class).get();
    }

    /** The list's adapter for documents of these statuses, the sales document first. */
    private PostAuctionDocumentAdapter adapter(int... statuses) {
        ArrayList<PostAuctionDocument> documents = new ArrayList<>();
        for (int status : statuses) {
            PostAuctionDocument document = new PostAuctionDocument();
            document.setName("Document " + documents.size());
            document.setSignedStatus(status);
            documents.add(document);
        }
        return new PostAuctionDocumentAdapter(home, documents);
    }

    /** Binds the rows for documents of these statuses, as the list would. */
    private View[] rows(int... statuses) {
        PostAuctionDocumentAdapter adapter = adapter(statuses);
        FrameLayout parent = new FrameLayout(home);
        View[] rows = new View[statuses.length];
        for (int position = 0; position < statuses.length; position++) {
            PostAuctionDocumentAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, position);
            rows[position] = holder.itemView;
        }
        return rows;
    }

    private void assertAction(View row, String text, float alpha) {
        TextView initiate = row.findViewById(R.id.txt_initiate);
        assertEquals(View.VISIBLE, initiate.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.img_checked).getVisibility());
        assertEquals(text, initiate.getText().toString());
        assertEquals(alpha, initiate.getAlpha(), 0.01f);
    }

    private void assertMark(View row, int drawable) {
        ImageView mark = row.findViewById(R.id.img_checked);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_initiate).getVisibility());
        assertEquals(drawable, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowsShowReviewAndSignSignedDeclinedAndWaiting() {
        String reviewAndSign = home.getString(R.string.review_and_sign);

        // Nothing signed: the sales document can be signed, the others are dimmed.
        View[] rows = rows(0, 0);
        assertAction(rows[0], reviewAndSign, 1f);
        assertAction(rows[1], reviewAndSign, 0.4f);

        // Sales document signed: the others can be signed; signed and declined ones show their mark.
        rows = rows(1, 0, 1, 2);
        assertMark(rows[0], R.drawable.ic_checked_post_auction);
        assertAction(rows[1], reviewAndSign, 1f);
        assertMark(rows[2], R.drawable.ic_checked_post_auction);
        assertMark(rows[3], R.drawable.rejected);

        // Sales document declined: it shows so, and the others stay dimmed.
        rows = rows(2, 0);
        assertMark(rows[0], R.drawable.rejected);
        assertAction(rows[1], reviewAndSign, 0.4f);

        // Sales document signed here but not yet confirmed by the server: every other row waits, whatever its status.
        rows = rows(4, 0, 1);
        assertMark(rows[0], R.drawable.ic_checked_post_auction);
        assertAction(rows[1], "Please Wait", 0.4f);
        assertAction(rows[2], "Please Wait", 0.4f);

        // A dimmed row scrolled back to the unsigned sales document offers it for signing.
        PostAuctionDocumentAdapter adapter = adapter(0, 0);
        PostAuctionDocumentAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(home), 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        assertAction(holder.itemView, reviewAndSign, 1f);
    }
}
