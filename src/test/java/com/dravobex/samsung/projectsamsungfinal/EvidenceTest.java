/*
 * Tests the evidence dialogs on the visit's second page, VisitsFragment. The sam FAB opens a
 * CollectEvidenceFragment with three evidence types, and the comp FAB opens one with two. A chosen
 * type, a note and a photo are posted with PostEvidence and then listed in the matching
 * RecyclerView. The helpers open a dialog and wait for its types, fill and submit it, and read a
 * listed row as title / note. A second test checks that a note without a photo and a photo without
 * a note are both refused before any post.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravobex.samsung.projectsamsungfinal.fpager.VisitsFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EvidenceTest extends JobTestBase {

    // Opens the dialog from the FAB and waits for the stand-in's evidence types in its spinner
    private CollectEvidenceFragment open(VisitsFragment tab, int fab, int types) {
        // The dialog lives in the tab's child fragment manager, so that manager's pending
        // transactions are run before the lookup.
        tab.getView().findViewById(fab).performClick();
        tab.getChildFragmentManager().executePendingTransactions();
        idle();
        CollectEvidenceFragment dialog = (CollectEvidenceFragment) tab.getChildFragmentManager().findFragmentByTag("Dialog_Fragment");
        Spinner spinner = dialog.getView().findViewById(R.id.spinner_evidence);
        // The types load from the API server, so the spinner's count is polled until they are all
        // there.
        waitFor("the evidence types", () -> spinner.getAdapter().getCount() == types);
        return dialog;
    }

    private void collect(MainActivity visit, CollectEvidenceFragment dialog, int type, String note) throws Exception {
        View v = dialog.getView();
        ((Spinner) v.findViewById(R.id.spinner_evidence)).setSelection(type);
        ((EditText) v.findViewById(R.id.completeText)).setText(note);
        v.findViewById(R.id.imageButtonCollectId).performClick();
        // The camera request is answered on the activity, where its startActivityForResult was
        // recorded.
        takePhoto(visit);
        // Idles so the photo result is handled before submit checks for it.
        idle();
        v.findViewById(R.id.evidencesubmit).performClick();
        idle();
    }

    private static String shown(RecyclerView list, int position) {
        // A row's holder exists only after the list lays out the data that arrived, hence the
        // wait.
        waitFor("evidence " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.evititle)).getText() + " / " + ((TextView) item.findViewById(R.id.evinote)).getText();
    }

    @Test
    public void samsungAndCompetitorEvidenceIsSentAndListedForToday() throws Exception {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1002", "ACT-12", "Open");
        VisitsFragment tab = tab(visit, 1, VisitsFragment.class);
        RecyclerView samsung = tab.getView().findViewById(R.id.samevirecyclerv), comp = tab.getView().findViewById(R.id.comevirecycler);

        CollectEvidenceFragment dialog = open(tab, R.id.sam, 3);
        // Spinner entry 1 of the sam types is listed as Price tags and reaches the server as
        // EvidenceID 2.
        collect(visit, dialog, 1, "posters hung");
        // A successful submit removes the dialog from the tab.
        assertNull(tab.getChildFragmentManager().findFragmentByTag("Dialog_Fragment"));
        waitFor("PostEvidence", () -> api.received("PostEvidence").size() == 1);
        assertEquals("Price tags / posters hung", shown(samsung, 0));

        collect(visit, open(tab, R.id.comp, 2), 0, "rival stand");
        waitFor("the second PostEvidence", () -> api.received("PostEvidence").size() == 2);
        assertEquals("Competitor display / rival stand", shown(comp, 0));
        // The competitor evidence went only to the comp list; the sam list still holds one row.
        assertEquals(1, samsung.getAdapter().getItemCount());

        List<Map<String, String>> sent = api.received("PostEvidence");
        assertEquals("2", sent.get(0).get("EvidenceID"));
        assertEquals("posters hung", sent.get(0).get("Note"));
        assertEquals("11", sent.get(1).get("EvidenceID"));
        // image is true here because a photo was attached; entry 0 of the comp types is EvidenceID
        // 11.
        assertEquals("true", sent.get(1).get("image"));
    }

    @Test
    public void evidenceWithoutNoteOrPhotoIsRefused() throws Exception {
        loggedIn("S100", "ahmed");
        MainActivity visit = openVisit("1003", "ACT-13", "Open");
        VisitsFragment tab = tab(visit, 1, VisitsFragment.class);
        CollectEvidenceFragment dialog = open(tab, R.id.sam, 3);
        ((EditText) dialog.getView().findViewById(R.id.completeText)).setText("no photo");
        dialog.getView().findViewById(R.id.evidencesubmit).performClick();
        assertEquals("Missing Data", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.getView().findViewById(R.id.completeText)).setText("");
        dialog.getView().findViewById(R.id.imageButtonCollectId).performClick();
        takePhoto(visit);
        dialog.getView().findViewById(R.id.evidencesubmit).performClick();
        // Two toasts in all shows that both tries were refused and nothing was shown between them.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Missing Data", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        idle();
        assertEquals(0, ((RecyclerView) tab.getView().findViewById(R.id.samevirecyclerv)).getAdapter().getItemCount());
        assertTrue(api.received("PostEvidence").isEmpty());
    }
}
