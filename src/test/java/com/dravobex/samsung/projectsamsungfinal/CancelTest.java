/*
 * Tests cancelling a visit from MainActivity's options menu. The cancel dialog is a
 * CollectEvidenceFragment titled Cancel Reasons, and its spinner loads three reasons from the API
 * server. A chosen reason, a note and a photo are posted with PostCancel, which sets the shop's
 * status to Cancel; the card on LunchActivity's list then shows a black state. The other cases are
 * a connection lost after the dialog closed, which is still told by a toast, and an empty submit,
 * which sends nothing.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.adapters.ShopsRecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class CancelTest extends JobTestBase {

    // The dialog from the visit's menu, with the stand-in's reasons in its spinner
    private CollectEvidenceFragment cancelDialog(MainActivity visit) {
        // The menu handler is called directly with a RoboMenuItem rather than through an opened
        // menu.
        visit.onOptionsItemSelected(new RoboMenuItem(R.id.visit_cancel));
        // Running the pending transactions lets findFragmentByTag see the dialog that was just
        // shown.
        visit.getSupportFragmentManager().executePendingTransactions();
        idle();
        CollectEvidenceFragment dialog = (CollectEvidenceFragment) visit.getSupportFragmentManager().findFragmentByTag("Cancel_Dialog_Fragment");
        assertEquals("Cancel Reasons", ((TextView) dialog.getView().findViewById(R.id.evidenceTitle)).getText().toString());
        Spinner reasons = dialog.getView().findViewById(R.id.spinner_evidence);
        // The reasons arrive from the network, so the adapter is polled until all three are
        // loaded.
        waitFor("the cancel reasons", () -> reasons.getAdapter().getCount() == 3);
        return dialog;
    }

    // The dialog's reason note written and its photo taken
    private View explained(MainActivity visit, CollectEvidenceFragment dialog, String note) throws Exception {
        View v = dialog.getView();
        ((EditText) v.findViewById(R.id.completeText)).setText(note);
        v.findViewById(R.id.imageButtonCollectId).performClick();
        takePhoto(visit);
        idle();
        return v;
    }

    @Test
    public void aCancelledVisitShowsAsCancelInTodaysVisits() throws Exception {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1002", "ACT-12", "Not");
        CollectEvidenceFragment dialog = cancelDialog(visit);
        ((Spinner) dialog.getView().findViewById(R.id.spinner_evidence)).setSelection(2);
        // Idles so the choice of the third reason reaches the dialog before the note and photo are
        // added.
        idle();
        View v = explained(visit, dialog, "Road blocked since morning");
        v.findViewById(R.id.evidencesubmit).performClick();
        waitFor("PostCancel", () -> "Cancel".equals(api.shop("1002").get("Status")));
        // The note arrives under the field Note of the first recorded PostCancel.
        assertEquals("Road blocked since morning", api.received("PostCancel").get(0).get("Note"));

        LunchActivity today = launch();
        RecyclerView list = today.findViewById(R.id.recycler_shops);
        // The test expects this shop at position 1 of today's list, with its state view backed by
        // the black colour resource.
        waitFor("the cancelled card", () -> list.findViewHolderForAdapterPosition(1) != null
                && ((ColorDrawable) ((ShopsRecyclerView.ViewHolder) list.findViewHolderForAdapterPosition(1)).visitState.getBackground()).getColor()
                == ContextCompat.getColor(app, R.color.black));
    }

    // The connection is lost after the dialog closed: the officer is told
    @Test
    public void aLostConnectionAfterTheDialogClosedIsTold() throws Exception {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1006", "ACT-16", "Not");
        CollectEvidenceFragment dialog = cancelDialog(visit);
        View v = explained(visit, dialog, "Shop closed today");
        // The server stops after the photo is taken but before submit, so the post fails without a
        // reply.
        api.stop();
        v.findViewById(R.id.evidencesubmit).performClick();
        waitFor("the toast", () -> "Internet Problem".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isAdded());
    }

    // No reason and no photo: the check comes before the photo is read
    @Test
    public void anEmptyReasonSendsNothing() throws Exception {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1001", "ACT-11", "Not");
        CollectEvidenceFragment dialog = cancelDialog(visit);
        // Submitted with the reason shown first, an empty note and no photo.
        dialog.getView().findViewById(R.id.evidencesubmit).performClick();
        assertEquals("Please Provide reason", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(dialog.isAdded());
        // Nothing reached the server, and the shop keeps its status Not.
        assertTrue(api.received("PostCancel").isEmpty());
        assertEquals("Not", api.shop("1001").get("Status"));
    }
}
