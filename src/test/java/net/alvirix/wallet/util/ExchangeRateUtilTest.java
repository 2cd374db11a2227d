/*
 * Checks the default currency choice and what changing the chosen symbols does. With nothing
 * stored, CNY is the base and four rates are chosen. After a rate list is stored, choosing only
 * JPY puts the choice back to EXCHANGE_RATE_SELECT. Choosing USD, EUR and JPY without CNY makes
 * USD the base.
 */
package net.alvirix.wallet.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import net.alvirix.wallet.net.node.ExchangeRateNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateUtilTest {

    @Test
    public void droppingTheBaseCurrencyMakesTheFirstChosenOneTheBase() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("CNY", ExchangeRateUtil.getBasicCurrency(context).getName());
        assertEquals(4, ExchangeRateUtil.getSelectExchangeRateData(context).size());

        // The stored list holds four rates, so subList(3, 4) below is JPY alone and subList(1, 4)
        // is USD, EUR and JPY.
        SPUtils.put(context, "exchange_rate", "[{\"name\":\"CNY\",\"price\":\"7.1\",\"time\":1},{\"name\":\"USD\",\"price\":\"1\"},"
                + "{\"name\":\"EUR\",\"price\":\"0.92\"},{\"name\":\"JPY\",\"price\":\"149.5\"}]");
        List<ExchangeRateNode.ListsBean> all = ExchangeRateUtil.getExchangeRateData(context);
        ExchangeRateUtil.putSelectSymbol(context, all.subList(3, 4));
        assertEquals(ExchangeRateUtil.EXCHANGE_RATE_SELECT, ExchangeRateUtil.getSelectSymbol(context));

        ExchangeRateUtil.putSelectSymbol(context, all.subList(1, 4));
        assertEquals("USD,EUR,JPY", ExchangeRateUtil.getSelectSymbol(context));
        assertEquals("USD", ExchangeRateUtil.getBasicCurrency(context).getName());
        List<ExchangeRateNode.ListsBean> shown = ExchangeRateUtil.getSelectExchangeRateData(context);
        // The base currency is left out of the shown rates, so three chosen symbols give two rows,
        // in the chosen order.
        assertEquals(2, shown.size());
        assertEquals("EUR", shown.get(0).getName());
        assertEquals("JPY", shown.get(1).getName());
    }
}
