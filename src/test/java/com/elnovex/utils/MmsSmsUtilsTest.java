package com.elnovex.utils;

import static org.junit.Assert.assertEquals;

import com.elnovex.utils.MmsSmsUtils.GroupCategory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MmsSmsUtilsTest {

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
        assertEquals(2, MmsSmsUtils.matchAndOneMmssms("your bank bill", list));
        assertEquals(-1, MmsSmsUtils.matchAndOneMmssms("nothing here", list));
        assertEquals(-1, MmsSmsUtils.matchAndOneMmssms("", list));
        assertEquals(-1, MmsSmsUtils.matchAndOneMmssms("bill", Collections.<GroupCategory>emptyList()));
    }

    @Test
    public void orMatchTakesAnyKeywordAndEarliestHitWins() {
        List<GroupCategory> list = Arrays.asList(category(1, "bill"), category(2, "loan", "bank"),
                category(3, "", "your"));
        assertEquals(2, MmsSmsUtils.matchOrOneMmssms("your bank bill", list));
        assertEquals(0, MmsSmsUtils.matchOrOneMmssms("nothing here", list));
        assertEquals(0, MmsSmsUtils.matchOrOneMmssms(null, list));
    }
}
