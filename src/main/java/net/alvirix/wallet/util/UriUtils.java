/*
 * Parses the query part of a URL string by hand, without android.net.Uri. getEncodedQuery takes
 * the text after the first '?'. The other two methods walk that text segment by segment on '&' and
 * split each segment on its first '='. Names and values are returned exactly as written, with no
 * percent-decoding.
 */
package net.alvirix.wallet.util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class UriUtils {

    private String url;

    public UriUtils(String url) {
        this.url = url;
    }

    public String getEncodedQuery(){

        if(ActivityLib.isEmpty(url)){
            return "";
        }
        if(!url.contains("?")){
            return "";
        }
        int index = url.indexOf("?");
        return url.substring( (index+1) );
    }

    public Set<String> getQueryParameterNames(){

        // For "a=1&b&a=2" the result is {a, b}: duplicates collapse and first-seen order is kept.
        // An empty query still yields one empty name, because the do-while body runs once before
        // the length check.
        String query = getEncodedQuery();

        int start = 0;
        Set<String> names = new LinkedHashSet<String>();
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            String name = query.substring(start, separator);
            names.add(name);

            // Move start to end of name.
            start = end + 1;
        } while (start < query.length());

        return Collections.unmodifiableSet(names);
    }

    public String getQueryParameter(String key){

        if(ActivityLib.isEmpty(key)){
            return "";
        }

        String query = getEncodedQuery();
        if(ActivityLib.isEmpty(query)){
            return "";
        }

        return getPioritaryValue(query, key);
    }

    /**
     * Returns the first occurrence of firstKey that has a non-empty value. For "k=&k=5", the first
     * segment fails the separator+1 < end test and the second returns "5". If no match is found,
     * the result is null, not the "" used for an empty key or query.
     */
    private String getPioritaryValue(String query,String firstKey){

        int length = query.length();
        int start = 0;
        do {
            int nextAmpersand = query.indexOf('&', start);
            int end = nextAmpersand != -1 ? nextAmpersand : length;

            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            if (firstKey.equals(query.substring(start, separator)) && separator+1 < end ) {
                return query.substring(separator +1, end);
            }

            // Move start to end of name.
            if (nextAmpersand != -1) {
                start = nextAmpersand + 1;
            } else {
                break;
            }
        } while (true);
        return null;
    }
}
