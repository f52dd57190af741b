/*
 * Checks how MmsSmsUtils picks a category for a message text: matchAndOneMmssms needs every
 * keyword of a category in the text, while matchOrOneMmssms needs any one of them.
 * getMatchedCategoryId reads the categories and keywords from the content provider and applies the
 * current match strategy. The expected ids show that when several categories match, the one with a
 * keyword found earliest in the text wins, and that a miss gives -1 under AND but 0 under OR.
 */
package com.elnovex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.elnovex.utils.MmsSmsUtils.GroupCategory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MmsSmsUtilsTest {

    /**
     * Builds a category from one to three keywords. The first keyword is required, since an empty
     * varargs array throws ArrayIndexOutOfBoundsException, and a missing second or third keyword
     * is set to null.
     */
    private static GroupCategory category(long id, String... keywords) {
        GroupCategory category = new GroupCategory();
        category.setId(id);
        category.setKeyword1(keywords[0]);
        category.setKeyword2(keywords.length > 1 ? keywords[1] : null);
        category.setKeyword3(keywords.length > 2 ? keywords[2] : null);
        return category;
    }

    @Test
    public void andMatchNeedsEveryKeywordAndEarliestHitWins() {
        List<GroupCategory> list = Arrays.asList(category(1, "bill"), category(2, "bank", "bill"),
                category(3, "bank", "loan"), category(4, "your", "bill", "card"));
        // Both 1 and 2 have all their keywords in 'your bank bill', and 2 wins because its 'bank'
        // sits at index 5, before 'bill' at index 10; 4 would start at index 0 but lacks 'card',
        // and 3 lacks 'loan'.
        assertEquals(2, MmsSmsUtils.matchAndOneMmssms("your bank bill", list));
        assertEquals(-1, MmsSmsUtils.matchAndOneMmssms("nothing here", list));
        assertEquals(-1, MmsSmsUtils.matchAndOneMmssms("", list));
        assertEquals(-1, MmsSmsUtils.matchAndOneMmssms("bill", Collections.<GroupCategory>emptyList()));
    }

    @Test
    public void orMatchTakesAnyKeywordAndEarliestHitWins() {
        List<GroupCategory> list = Arrays.asList(category(1, "bill"), category(2, "loan", "bank"),
                category(3, "", "your"));
        // Here 'bank' at index 5 makes 2 win over 1's 'bill' at index 10, and 3 is expected not to
        // win even though its second keyword 'your' starts the text. Under OR a miss, or even a
        // null text, gives 0 instead of AND's -1.
        assertEquals(2, MmsSmsUtils.matchOrOneMmssms("your bank bill", list));
        assertEquals(0, MmsSmsUtils.matchOrOneMmssms("nothing here", list));
        assertEquals(0, MmsSmsUtils.matchOrOneMmssms(null, list));
    }

    private static long insert(Uri uri, String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values));
    }

    private static void keyword(long category, String keyword) {
        ContentValues values = new ContentValues();
        values.put("c_id", category);
        values.put("keywords", keyword);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MmsSmsUtils.QUERY_ALL_KEYWORDS, values);
    }

    @Test
    public void matchedCategoryComesFromTheCategoryProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // This category gets no keyword rows, so no text below should select it.
        insert(MmsSmsUtils.QUERY_ALL_CATEGORY, "name", "no keywords yet");
        long bank = insert(MmsSmsUtils.QUERY_ALL_CATEGORY, "name", "bank");
        keyword(bank, "bank");
        keyword(bank, "bill");
        long ads = insert(MmsSmsUtils.QUERY_ALL_CATEGORY, "name", "ads");
        keyword(ads, "sale");

        // Default matching acts as AND: 'bank sale' lacks 'bill', so only ads matches. The longer
        // text matches both categories, and bank wins because 'bank' comes before 'sale'.
        assertEquals(ads, MmsSmsUtils.getMatchedCategoryId(app, "bank sale"));
        assertEquals(bank, MmsSmsUtils.getMatchedCategoryId(app, "your bank bill on sale"));
        assertEquals(-1, MmsSmsUtils.getMatchedCategoryId(app, "hello"));
        MmsSmsUtils utils = new MmsSmsUtils();
        // The strategy is set on a fresh instance yet changes the static calls, so it is shared
        // state. With false, 'bank' at index 0 picks bank and a miss gives 0; the finally block
        // restores true so a failed assertion doesn't leave OR matching behind.
        utils.setMatchStrategy(false);
        try {
            assertEquals(bank, MmsSmsUtils.getMatchedCategoryId(app, "bank sale"));
            assertEquals(0, MmsSmsUtils.getMatchedCategoryId(app, "hello"));
        } finally {
            utils.setMatchStrategy(true);
        }
    }
}
