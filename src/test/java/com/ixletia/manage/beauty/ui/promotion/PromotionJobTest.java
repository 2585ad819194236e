/*
 * Provides the shared entry and navigation steps for the promotion tests. open logs in as 992,
 * opens a sales-menu entry and waits for a known row. tap, tapText, saveAndClose and pick then act
 * on whatever screen is on top and return the screen on top afterwards, so a test can assert where
 * each step landed. The screen is read again after every click, which lets these helpers follow a
 * chain of pickers and editors.
 */
package com.ixletia.manage.beauty.ui.promotion;

import androidx.fragment.app.Fragment;

import com.ixletia.manage.beauty.JobTest;
import com.ixletia.manage.beauty.R;
import com.ixletia.manage.beauty.ui.main.MainActivity;

/** The promotion menu's screens, opened as 992 (every right). */
abstract class PromotionJobTest extends JobTest {
    /**
     * Set by open; every other helper reads the top screen through it, so open must run first.
     */
    MainActivity main;

    /** Opens the 促销 menu entry and waits for its list to show the given row. */
    Fragment open(String entry, String row) {
        main = loginAs("992", "123");
        Fragment list = openMenu(main, R.id.sales, entry);
        waitUntil("the row " + row, () -> findText(list.requireView(), row) != null);
        return list;
    }

    /** Clicks a view of the screen on top and returns the screen then on top. */
    Fragment tap(int id) {
        click(screen(main).requireView().findViewById(id));
        return screen(main);
    }

    /** Taps a row (or any text) of the screen on top. */
    Fragment tapText(String text) {
        clickText(screen(main).requireView(), text);
        return screen(main);
    }

    /** Saves the picker or editor on top and waits until it has closed. */
    Fragment saveAndClose() {
        Fragment top = screen(main);
        click(top.requireView().findViewById(R.id.right_title));
        // Compares by identity, so the wait ends only once a different fragment is on top.
        waitUntil(top.getClass().getSimpleName() + " to close", () -> screen(main) != top);
        return screen(main);
    }

    /** Picks stores (or checked products) in the picker the id opens and saves the picker. */
    Fragment pick(int addId, String... names) {
        tap(addId);
        // Each tap toggles the named row, so a name already chosen is unchosen.
        for (String name : names) {
            tapText(name);
        }
        return saveAndClose();
    }

}
