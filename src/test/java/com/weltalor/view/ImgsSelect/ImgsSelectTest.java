/*
 * Drives the image picker end to end under Robolectric. A list screen is opened with parameters
 * asking for at most two jpg pictures, then the grid screen is opened on a hand-built folder of
 * three photos. Both screens read their input from app.extras under the key passed as EXTRA_KEY in
 * the intent, so each map entry is put before its activity is built. The test then checks the grid
 * count, the count shown in the action bar, that a third pick is refused with a toast, and that
 * the right action bar button finishes the screen and leaves the paths at positions 0 and 2 in
 * app.selectedPaths.
 */
package com.weltalor.view.ImgsSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.EditNameCardTest;
import com.weltalor.view.widget.WgActionBar;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking photos from a folder: up to the asked count, handed back through the shared selection. */
public class ImgsSelectTest extends BackendTest {

    /**
     * Builds a fresh cell for the position through the adapter instead of finding it on screen.
     * The cell's second child is cast to the checkbox, so changing the child order of the cell
     * layout breaks this helper.
     */
    private static CheckBox box(GridView grid, int position) {
        ViewGroup cell = (ViewGroup) grid.getAdapter().getView(position, null, grid);
        return (CheckBox) cell.getChildAt(1);
    }

    /**
     * Only direct TextView children are read, so a label nested deeper inside the action bar would
     * not be found.
     */
    private static java.util.List<String> texts(ViewGroup group) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.widget.TextView) {
                out.add(((android.widget.TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void picksUpToTheMaximumAndHandsThemBack() throws Exception {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // As a screen asks for at most two pictures.
        app.extras.put(AppConstants.EXTRA_IMG_PARAMS, new Object[] { 2, "jpg", 0 });
        Robolectric.buildActivity(ImgsSelectFileListActivity.class, new Intent(app, ImgsSelectFileListActivity.class)
                .putExtra(AppConstants.EXTRA_KEY, AppConstants.EXTRA_IMG_PARAMS)).setup();

        ImgsSelectFileTraversal folder = new ImgsSelectFileTraversal();
        folder.folderName = "Camera";
        folder.filePaths.addAll(Arrays.asList(EditNameCardTest.photo(40, 30), EditNameCardTest.photo(40, 30),
                EditNameCardTest.photo(40, 30)));
        app.extras.put(AppConstants.EXTRA_TRAVERSAL, folder);
        ImgsSelectActivity page = Robolectric.buildActivity(ImgsSelectActivity.class, new Intent(app, ImgsSelectActivity.class)
                .putExtra(AppConstants.EXTRA_KEY, AppConstants.EXTRA_TRAVERSAL)).setup().get();
        // Lets posted main-looper work run for a simulated second before the grid is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = (GridView) page.findViewById(R.id.imgs_select_gv);
        assertEquals(3, grid.getAdapter().getCount());

        box(grid, 0).setChecked(true);
        box(grid, 2).setChecked(true);
        WgActionBar bar = (WgActionBar) page.findViewById(R.id.imgs_select_actionbar);
        assertTrue(texts(bar).contains("2/2"));

        // Position 1 is the only cell still unchecked. With two already picked, checking it is
        // expected to be undone and to raise the limit toast.
        CheckBox third = box(grid, 1);
        third.setChecked(true);
        assertTrue(!third.isChecked());
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.action_bar_llo_right).performClick();
        assertTrue(page.isFinishing());
        // The expected order is position 0 then 2, which is also the order in which they were
        // checked above.
        assertEquals(Arrays.asList(folder.filePaths.get(0), folder.filePaths.get(2)), app.selectedPaths);
    }
}
