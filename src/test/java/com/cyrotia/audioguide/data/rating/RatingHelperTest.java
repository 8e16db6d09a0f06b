/*
 * Checks that RatingHelper keeps one rating per question id, that an unknown id gives -1, and that
 * setting a rating again replaces the old one.
 */
package com.cyrotia.audioguide.data.rating;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RatingHelperTest {
    @Test
    public void ratingIsStoredPerQuestionAndReplaced() {
        assertEquals(-1, RatingHelper.getRating("q1"));
        RatingHelper.setRating("q1", 4);
        RatingHelper.setRating("q2", 2);
        RatingHelper.setRating("q1", 5);
        assertEquals(5, RatingHelper.getRating("q1"));
        assertEquals(2, RatingHelper.getRating("q2"));
    }
}
