/*
 * Builds a fixed map of payment request fields holding constant test values. Each call returns a
 * new HashMap, so a caller may change its copy without affecting later calls.
 */
package com.android.gaxsh;

import java.util.HashMap;
import java.util.Map;

public class PaymentDataConstructor
{

    /**
     * 
     * @return：DummyData to Payment HashMap
     */
    public static Map<String, String> ConstructDummyData()
    {
        Map<String, String> DummyData = new HashMap<String, String>();
        // Marked as a test value; every other entry is a constant as well.
        DummyData.put("merchantnumber", "99999999"); // TEST
        DummyData.put("currency", "DKK");
        DummyData.put("amount", "1000");
        DummyData.put("orderid", "1234567890");
        DummyData.put("paymentcollection", "1");
        DummyData.put("lockpaymentcollection", "1");
        DummyData.put("instantcapture", "0");
        DummyData.put("instantcallback", "1");
        DummyData.put("ordertext", "Betaling");
        DummyData.put("description", "description");
        DummyData.put("declinetext", "declinetext");
        return DummyData;

    }
}
