/*
 * Fills the Total Sales tab of a visit and checks what its submit button sends. salesTab opens tab
 * index 3 as a SalesFragment and writes four values in order: Samsung value, Samsung volume, all
 * value and all volume. One test reads shop 1003's recorded fields after a Done reply. The other
 * checks that one empty field gives a Fill the data toast and sends no PostSalesMonth request.
 */
package com.dravobex.samsung.projectsamsungfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dravobex.samsung.projectsamsungfinal.fpager.SalesFragment;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SalesTest extends JobTestBase {

    /**
     * values needs at least four entries; a shorter array throws ArrayIndexOutOfBoundsException in
     * the loop.
     */
    private View salesTab(MainActivity visit, String... values) {
        View tab = tab(visit, 3, SalesFragment.class).getView();
        int[] fields = {R.id.samsungValue, R.id.samsungVolume, R.id.allValue, R.id.allVolume};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) tab.findViewById(fields[i])).setText(values[i]);
        }
        return tab;
    }

    @Test
    public void monthTotalsAreSent() {
        loggedIn("S100", "ahmed");
        View tab = salesTab(openVisit("1003", "ACT-13", "Finished"), "125000.5", "40", "300000", "110");
        tab.findViewById(R.id.salesSubmit).performClick();
        waitFor("the reply", () -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> shop = api.shop("1003");
        // Each value comes back as the exact string typed, so 125000.5 keeps its fraction; the
        // volume keys are spelled Volum.
        assertEquals("125000.5", shop.get("TTSamsungValue"));
        assertEquals("40", shop.get("TTSamsungVolum"));
        assertEquals("300000", shop.get("TTAllValue"));
        assertEquals("110", shop.get("TTAllVolum"));
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        loggedIn("S100", "ahmed");
        View tab = salesTab(openVisit("1003", "ACT-13", "Finished"), "125000", "40", "", "110");
        tab.findViewById(R.id.salesSubmit).performClick();
        // Checked before idle because the refusal comes on the click itself; idle then runs any
        // queued work, so a request sent late would still show up in api.received.
        assertEquals("Fill the data", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(api.received("PostSalesMonth").isEmpty());
    }
}
