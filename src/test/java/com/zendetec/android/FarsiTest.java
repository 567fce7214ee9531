package com.zendetec.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FarsiTest {

    @Test
    public void lettersTakeTheFormThatTheirNeighboursJoin() {
        // initial, medial, final; then isolated after alef, which never joins the letter after it
        assertEquals("\uFEB3\uFEE0\uFE8E\uFEE1", Farsi.Convert("سلام"));
        assertEquals("\uFEA9\uFEED\uFEAD\uFEE9", Farsi.Convert("دوره"));
        assertEquals("\uFB90\uFEAA \uFBFE\uFB91\uFBFD 12.", Farsi.Convert("کد یکی 12."));
    }
}
