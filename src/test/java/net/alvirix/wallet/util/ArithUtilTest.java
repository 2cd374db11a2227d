package net.alvirix.wallet.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArithUtilTest {

    @Test
    public void moneyIsShownWithTwoDecimalsRoundedHalfUp() {
        assertEquals("12.50", ArithUtil.showMoney("12.5"));
        assertEquals("0.13", ArithUtil.showMoney("0.125"));
        assertEquals("-3.00", ArithUtil.showMoney("-3"));
        assertEquals("0.00", ArithUtil.showMoney(""));
    }

    @Test
    public void moneyForInputDropsTrailingZeros() {
        assertEquals("12.5", ArithUtil.showMoneyAdd("12.50"));
        assertEquals("12", ArithUtil.showMoneyAdd("12.004"));
        assertEquals("0", ArithUtil.showMoneyAdd("0.00"));
    }

    @Test
    public void sumsAreExactAndCentTotalsComeBackAsYuan() {
        assertEquals("0.30", ArithUtil.add("0.1", "0.2", 2));
        assertEquals("-0.01", ArithUtil.sub("100.00", "100.01", 2));
        // AccountBookStorage sums money * 100 in SQL, then divides by 100
        assertEquals("123.46", ArithUtil.div("12345.6", "100", 2));
        assertEquals(-1, ArithUtil.compareTo("9.99", "10"));
    }
}
