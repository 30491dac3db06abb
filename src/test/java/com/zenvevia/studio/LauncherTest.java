/*
 * Robolectric tests that start the app from its launcher entry and tap through it with UserSteps.
 * They check the part list, the grid a tapped part opens, and the viewer a tapped cell opens. A
 * last test checks that ids and folders past the tenth part yield nothing. Each step builds a
 * fresh activity from the intent the previous screen started, so the tests go through the same
 * extras a user's taps would.
 */
package com.zenvevia.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.studio.model.List_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher entry, as `mvn -B test -Dtest=LauncherTest` does. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startListsTheTenPartsInModelOrder() {
        ListView list = (ListView) UserSteps.launch().findViewById(R.id.part_list);
        assertEquals(10, list.getCount());
        for (int i = 0; i < 10; i++) {
            // Each row is built with a null convertView, so the check does not depend on which
            // rows the ListView has laid out.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            // For i = 0 the expected text is "1. PART 1", and so on up to "10. PART 10".
            assertEquals((i + 1) + ". PART " + (i + 1), row.getText().toString());
            // The left icon exists only if the asset named by the row's Image opened.
            assertNotNull(row.getCompoundDrawables()[0]);
        }
    }

    @Test
    public void tappingAPartOpensItsGrid() throws Exception {
        // Position 2 is the third row; MainActivity adds one, giving Model id 3 and the title "3.
        // PART 3".
        Activity grid = UserSteps.tapItem(UserSteps.launch(), R.id.part_list, 2);
        assertEquals(GridViewActivity.class, grid.getClass());
        assertEquals("3. PART 3", grid.getTitle().toString());
        GridView cells = (GridView) grid.findViewById(R.id.home_gridview);
        // The folder's asset listing is the expected cell list, in the same order as the grid.
        String[] files = grid.getAssets().list("PART_3");
        assertEquals(files.length, cells.getCount());
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i], ((List_Item) cells.getItemAtPosition(i)).getimg());
            assertNotNull(((ImageView) cells.getAdapter().getView(i, null, cells)).getDrawable());
        }
    }

    @Test
    public void tappingACellOpensTheViewerOnThatImage() {
        // Part position 2 and cell 1 open the second image of PART_3, titled "Image 2".
        Activity viewer = UserSteps.openViewer(2, 1);
        assertEquals(ViewPagerActivity.class, viewer.getClass());
        assertEquals("Image 2", viewer.getTitle().toString());
    }

    @Test
    public void nothingIsFoundOutsideTheCatalogue() {
        Model.LoadModel();
        assertEquals("PART_10", Model.GetbyId(10).Folder);
        // Ids beyond ten give null rather than a part.
        assertNull(Model.GetbyId(11));
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), GridViewActivity.class).putExtra("Folder", "PART_11");
        // A folder with no assets is expected to give an empty grid rather than fail to start.
        Activity grid = Robolectric.buildActivity(GridViewActivity.class, missing).setup().get();
        assertEquals(0, ((GridView) grid.findViewById(R.id.home_gridview)).getCount());
    }
}
