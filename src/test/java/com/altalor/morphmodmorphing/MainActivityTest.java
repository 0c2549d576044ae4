/*
 * Checks that MainActivity keeps its list and banner hidden behind a loading view until the work
 * it posted on creation has run. It then taps both views of each of the seven items and checks
 * that each tap opens AssetLoaderActivity with that item's extras. ITEMS holds, per row, the two
 * view ids and the four string resources whose text the extras must carry. Only the first tap must
 * wait for idle() before anything is started.
 */
package com.altalor.morphmodmorphing;

import static com.altalor.morphmodmorphing.Screens.assertOpened;
import static com.altalor.morphmodmorphing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Per item: layout, button, name, subtitle, detail, link. */
    private static final int[][] ITEMS = {
            {R.id.ffohagwuq35q8, R.id.c182xtf, R.string.qbyhdld, R.string.j7g8v1vwrmh0ztz, R.string.Ds7dw4dl, R.string.Vybononx1za97f},
            {R.id.E92rehxgi2nc8ffcg, R.id.I0nq9zogyusjp, R.string.Dlevslem4, R.string.Waw2lyzyf1, R.string.lnuwxqhr, R.string.Pkesjmf},
            {R.id.Cpmfk91aj69fre, R.id.Yo4fvm5pvfyxwn, R.string.trunkelzwkr, R.string.yoqr7rsaogk, R.string.wdglilkvapigb, R.string.Lavh3zkmsoxd},
            {R.id.nlbciavzqsopxlw, R.id.bzjyh33yc, R.string.gncc98qvqfiucbqlw, R.string.wbvqu0cqai, R.string.pni64vq, R.string.Nzztivj8rz1},
            {R.id.pv4gbhuy4fwvaz, R.id.Mphphjyxfy8z5rn, R.string.vechshkyzo, R.string.Dwmnabhetlobq3a, R.string.Jjlfgj42t, R.string.n0qsptmz},
            {R.id.Fa1nhzrryklbye, R.id.kvj1unnzmy, R.string.H2eimhu7bwpb, R.string.Cuu9pmyxrsjuja, R.string.vxruwrtl6vm, R.string.Gdewjqhkvxdz},
            {R.id.mx7ee5ae34ycbcex, R.id.tbfzkb2it, R.string.voyqlk8i, R.string.Wgzngjn5tslptkq, R.string.Zcfh9v6xty, R.string.okkczwejzqh},
    };

    @Test
    public void listShowsAfterTheAdLoadAndEachItemOpensAssetLoaderWithItsExtras() {
        // Built without setup() or idle(), so the views can be read before the main looper runs
        // anything the activity posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        View loading = main.findViewById(R.id.Tczvaorkoxsmkcx);
        View content = main.findViewById(R.id.hhwxlfmbb08oc8plp);
        View banner = main.findViewById(R.id.bannerAdView);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        // Draining the looper lets the posted ad load finish; only after that must the loading
        // view hide and the list and banner show.
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());

        for (int i = 0; i < ITEMS.length; i++) {
            int[] item = ITEMS[i];
            // The expected extras follow ITEM_KEYS order: the 1-based position as text, then the
            // four strings. For example, the third row (i = 2) gives "3" first, just as
            // Screens.ITEM_3 starts.
            String[] values = {String.valueOf(i + 1), main.getString(item[2]), main.getString(item[3]),
                    main.getString(item[4]), main.getString(item[5])};
            // view 0 is the item's layout and view 1 is its button; both must open the same item.
            for (int view = 0; view < 2; view++) {
                main.findViewById(item[view]).performClick();
                if (i == 0 && view == 0) {
                    // The loaded interstitial shows first; the item opens once it is closed.
                    assertNull(shadowOf(main).peekNextStartedActivity());
                    idle();
                }
                // Later taps find no loaded ad and open the item at once.
                assertOpened(main, AssetLoaderActivity.class, values);
            }
        }
    }
}
