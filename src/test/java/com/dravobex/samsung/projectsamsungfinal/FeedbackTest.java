/*
 * Tests the feedback page, the visit's third tab. In a FBCollectFragment dialog, a radio button
 * picks the type and loads that type's items into a spinner; a note and an optional photo are then
 * posted with PostFeedback. After a successful post the dialog closes, the row is listed in the
 * page's RecyclerView and the empty-list text hides. The other cases are a camera left without a
 * photo, a lost connection that gives the submit button back and keeps the dialog, and refusals
 * for a missing note or type.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.customfragment.FBCollectFragment;
import com.dravobex.samsung.projectsamsungfinal.fpager.FeedbackFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends JobTestBase {

    private FBCollectFragment open(FeedbackFragment tab) {
        // The page's button with id FeedbackTest opens the dialog under the tag
        // Dialog_Fragment_feedback.
        tab.getView().findViewById(R.id.FeedbackTest).performClick();
        tab.getChildFragmentManager().executePendingTransactions();
        idle();
        return (FBCollectFragment) tab.getChildFragmentManager().findFragmentByTag("Dialog_Fragment_feedback");
    }

    private void choose(FBCollectFragment dialog, int radio, int item) {
        View v = dialog.getView();
        v.findViewById(radio).performClick();
        Spinner spinner = v.findViewById(R.id.spinner_fbf);
        // The items load after the radio click; every type used here has two, so a count of two
        // marks them loaded.
        waitFor("the items of the type", () -> spinner.getAdapter().getCount() == 2);
        spinner.setSelection(item);
        idle();
    }

    private static String shown(RecyclerView list, int position) {
        waitFor("feedback " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Reads a row as type / item / note, the form the assertions compare.
        return ((TextView) item.findViewById(R.id.title_rec_item)).getText() + " / "
                + ((TextView) item.findViewById(R.id.subTitle_rec_item)).getText() + " / "
                + ((TextView) item.findViewById(R.id.comment_rec_item)).getText();
    }

    @Test
    public void feedbackWithAndWithoutPhotoIsSentKeptAndListed() throws Exception {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1001", "ACT-11", "Finished");
        FeedbackFragment tab = tab(visit, 2, FeedbackFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.recyclerFeedback);
        TextView empty = tab.getView().findViewById(R.id.emptyRecycler);
        // With no feedback yet, the empty-list text is shown.
        assertTrue(empty.isShown());

        FBCollectFragment first = open(tab);
        // The issues radio with item 1 is listed as Issue / Broken demo unit and reaches the
        // server as FeedbackID 22 with image false.
        choose(first, R.id.radio_issuesf, 1);
        ((EditText) first.getView().findViewById(R.id.note_fbf)).setText("screen cracked");
        first.getView().findViewById(R.id.fb_submit_idf).performClick();
        // The dialog closes only after a successful post, so this wait also covers the server's
        // reply.
        waitFor("the first dialog to close", () -> !first.isAdded());
        assertEquals("Issue / Broken demo unit / screen cracked", shown(list, 0));
        assertFalse(empty.isShown());

        FBCollectFragment second = open(tab);
        // The requests radio with item 0 and a photo is listed as Request / More posters and is
        // sent as FeedbackID 41 with image true.
        choose(second, R.id.radio_requestsf, 0);
        ((EditText) second.getView().findViewById(R.id.note_fbf)).setText("need posters");
        second.getView().findViewById(R.id.imageButtonCollectIdFBf).performClick();
        takePhoto(visit);
        idle();
        second.getView().findViewById(R.id.fb_submit_idf).performClick();
        waitFor("the second dialog to close", () -> !second.isAdded());
        assertEquals("Request / More posters / need posters", shown(list, 1));
        assertEquals(2, list.getAdapter().getItemCount());
        // A row's view used again for the row with a photo shows the photo
        RecyclerView.Adapter adapter = list.getAdapter();
        // Row 0 has no photo and row 1 has one; binding both in turn to one holder is what
        // scrolling does to a reused view.
        RecyclerView.ViewHolder again = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(again, 0);
        adapter.bindViewHolder(again, 1);
        assertEquals(View.VISIBLE, again.itemView.findViewById(R.id.phot_rec_item).getVisibility());

        List<Map<String, String>> sent = api.received("PostFeedback");
        assertEquals(2, sent.size());
        assertEquals("22", sent.get(0).get("FeedbackID"));
        assertEquals("Issue", sent.get(0).get("Type"));
        assertEquals("false", sent.get(0).get("image"));
        assertEquals("41", sent.get(1).get("FeedbackID"));
        assertEquals("true", sent.get(1).get("image"));
    }

    // The visit's feedback dialog with the type's first item chosen and a note
    private FBCollectFragment filled(MainActivity visit, int radio, String note) {
        FBCollectFragment dialog = open(tab(visit, 2, FeedbackFragment.class));
        choose(dialog, radio, 0);
        ((EditText) dialog.getView().findViewById(R.id.note_fbf)).setText(note);
        return dialog;
    }

    // The camera is opened and left without a photo: the feedback goes without one
    @Test
    public void aCancelledPhotoIsNotSent() {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1005", "ACT-15", "Finished");
        FBCollectFragment dialog = filled(visit, R.id.radio_feedbackf, "owner happy");
        dialog.getView().findViewById(R.id.imageButtonCollectIdFBf).performClick();
        // The camera answers RESULT_CANCELED and takePhoto is not used, so nothing is written to
        // the requested file.
        shadowOf(visit).receiveResult(shadowOf(visit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        dialog.getView().findViewById(R.id.fb_submit_idf).performClick();
        waitFor("the dialog to close", () -> !dialog.isAdded());
        assertEquals("false", api.received("PostFeedback").get(0).get("image"));
    }

    @Test
    public void aLostConnectionGivesTheButtonsBack() {
        loggedIn("S100", "ahmed");
        FBCollectFragment dialog = filled(openVisit("1006", "ACT-16", "Finished"), R.id.radio_issuesf, "no stock");
        // With the server stopped, the post fails without a reply.
        api.stop();
        View submit = dialog.getView().findViewById(R.id.fb_submit_idf);
        submit.performClick();
        // Submit is disabled while posting, so its coming back enabled marks the failure as
        // handled.
        waitFor("the buttons back", submit::isEnabled);
        // The failure is told as Failed, and the dialog stays open for another try.
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void feedbackWithoutNoteOrTypeIsRefused() {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1004", "ACT-14", "Finished");
        FBCollectFragment dialog = open(tab(visit, 2, FeedbackFragment.class));
        View submit = dialog.getView().findViewById(R.id.fb_submit_idf);
        // With neither note nor type, the missing note is reported first.
        submit.performClick();
        assertEquals("Fill the data", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.note_fbf)).setText("no type");
        // With a note but no type, the refusal changes to Choose Type.
        submit.performClick();
        assertEquals("Choose Type", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(dialog.isAdded());
        // A refusal leaves submit enabled and posts nothing.
        assertTrue(submit.isEnabled());
        assertTrue(api.received("PostFeedback").isEmpty());
    }
}
