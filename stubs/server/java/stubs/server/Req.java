// Stands in for the community server: one parsed request (query, urlencoded form and multipart parts).
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Req
{
    public String method;
    public String path;
    public String body = "";
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    /** The value of a query/form/multipart text field, or null. Names are matched exactly first, then ignoring case. */
    public String param(String name)
    {
        String v = params.get(name);
        if (v != null) return v;
        for (Map.Entry<String, String> e : params.entrySet())
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }

    @Override
    public String toString()
    {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
    }
}
