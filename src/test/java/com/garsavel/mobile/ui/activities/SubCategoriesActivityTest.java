/*
 * Robolectric tests for SubCategoriesActivity, which takes a title and a JSON category tree as
 * intent extras. It lists the top-level categories in a parent list and the checked parent's
 * children in a child list that starts with a "全部" row. The tests walk each outcome of a child
 * tap. The "全部" row searches by the parent's Cid, a leaf opens SearchProductActivity with its own
 * Cid, and a child with children opens another SubCategoriesActivity for that subtree. They also
 * cover the more menu and the back button.
 */
package com.garsavel.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class SubCategoriesActivityTest extends AppTest {

    /**
     * Two top-level categories: 粮油 holds 大米, which has children of its own, and 食用油, a leaf with
     * an empty list; 干货 holds one leaf. The deepest entry has no SubCategories key at all, so a
     * nested screen has to cope with a leaf that has no list.
     */
    private static final String FOOD = "[{\"Cid\":\"1\",\"Name\":\"粮油\",\"HasChildren\":true,\"SubCategories\":["
            + "{\"Cid\":\"11\",\"Name\":\"大米\",\"HasChildren\":true,\"SubCategories\":["
            + "{\"Cid\":\"111\",\"Name\":\"东北米\",\"HasChildren\":false}]},"
            + "{\"Cid\":\"12\",\"Name\":\"食用油\",\"HasChildren\":false,\"SubCategories\":[]}]},"
            + "{\"Cid\":\"2\",\"Name\":\"干货\",\"HasChildren\":true,\"SubCategories\":["
            + "{\"Cid\":\"21\",\"Name\":\"红枣\",\"HasChildren\":false}]}]";

    private static SubCategoriesActivity start(Intent intent) {
        return Robolectric.buildActivity(SubCategoriesActivity.class, intent).setup().get();
    }

    /**
     * performItemClick needs a row view, so a fresh one is built from the adapter and passed with
     * the position used as both position and id; the intent that the tap started is returned.
     */
    private static Intent click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return nextStarted();
    }

    /**
     * Reads the tvTitle label from a freshly built row, so no layout or scrolling is needed.
     */
    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tvTitle)).getText()
                .toString();
    }

    @Test
    public void childrenOfTheCheckedParentOpenNestedScreensOrTheSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubCategoriesActivity.class);
        intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_NAME, "食品");
        intent.putExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_DATA, FOOD);
        SubCategoriesActivity activity = start(intent);
        assertEquals("食品", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        ListView parents = (ListView) activity.findViewById(R.id.parentCategoryListView);
        ListView children = (ListView) activity.findViewById(R.id.childCategoryListView);
        assertEquals("干货", row(parents, 1));
        // The first parent is checked by default: its two children plus the "全部" row give 3 rows,
        // with 食用油 at index 2.
        assertEquals(3, children.getAdapter().getCount());
        assertEquals("全部", row(children, 0));
        assertEquals("食用油", row(children, 2));

        // The "全部" row searches the checked parent itself, here Cid "1".
        assertEquals("1", click(children, 0).getStringExtra("search_category"));
        Intent leaf = click(children, 2);
        assertEquals(SearchProductActivity.class.getName(), leaf.getComponent().getClassName());
        assertEquals("12", leaf.getStringExtra("search_category"));

        // 大米 has HasChildren true, so tapping it opens another SubCategoriesActivity titled with
        // its name instead of a search.
        Intent nested = click(children, 1);
        assertEquals(SubCategoriesActivity.class.getName(), nested.getComponent().getClassName());
        assertEquals("大米", nested.getStringExtra(SubCategoriesActivity.INTENT_PARAM_CATEGORY_NAME));
        // The nested screen shows 大米's children as parents. 东北米 has no SubCategories key, so its
        // child list holds only the "全部" row, no toast is shown, and that row searches with Cid
        // "111".
        SubCategoriesActivity rice = start(nested);
        assertEquals("东北米", row((ListView) rice.findViewById(R.id.parentCategoryListView), 0));
        assertEquals(1, ((ListView) rice.findViewById(R.id.childCategoryListView)).getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("111", click((ListView) rice.findViewById(R.id.childCategoryListView), 0)
                .getStringExtra("search_category"));

        // Checking 干货 refills the same child list in place: row 1 becomes 红枣 and the "全部" row now
        // carries Cid "2".
        click(parents, 1);
        assertEquals("红枣", row(children, 1));
        assertEquals("2", click(children, 0).getStringExtra("search_category"));
    }

    @Test
    public void backLeavesAndMoreOffersTheMainTabs() {
        // With no extras the child list still has its single "全部" row, so missing data gives an
        // empty tree rather than a failure.
        SubCategoriesActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), SubCategoriesActivity.class));
        assertEquals(1, ((ListView) activity.findViewById(R.id.childCategoryListView)).getAdapter().getCount());
        activity.findViewById(R.id.imgMore).performClick();
        ShadowPopupMenu menu = shadowOf(ShadowPopupMenu.getLatestPopupMenu());
        assertTrue(menu.isShowing());
        assertEquals(3, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
        // The shadow menu's listener is called directly with the third of its three items, which
        // must start MainActivity.
        menu.getOnMenuItemClickListener().onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(2));
        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        // The back image finishes the screen.
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
