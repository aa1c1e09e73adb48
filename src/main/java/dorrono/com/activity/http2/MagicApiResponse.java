/*
 * Holds the server's JSON envelope (status, message and typed data) plus the HTTP headers, and
 * builds it from a raw Volley response.
 */
package dorrono.com.activity.http2;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import me.galterix.sbeauty.utils.TypeBuilder;

public class MagicApiResponse<T> {
    public boolean isSuccess;
    public T data;
    @SerializedName("status")
    public int status;
    public String msg;
    /**
     * transient, so Gson neither reads nor writes it; parse fills it in afterwards.
     */
    public transient Map<String, String> header;

    static <T> MagicApiResponse<T> parse(NetworkResponse response, Gson gson, Class<T> clazz)
            throws UnsupportedEncodingException, DorroNoException {
        // Bytes are decoded with the charset from Content-Type, falling back to UTF-8.
        String result = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        // TypeBuilder forms the type MagicApiResponse<clazz>, so Gson fills data as clazz; an
        // empty body yields null and fails on the next line.
        MagicApiResponse<T> apiResponse = (MagicApiResponse<T>) gson
                .fromJson(result, TypeBuilder.newInstance(MagicApiResponse.class).addTypeParam(clazz).build());
        // Zero and positive statuses count as success; -10001 or any other negative value does
        // not.
        apiResponse.isSuccess = apiResponse.status >= 0;
        apiResponse.header = Collections.unmodifiableMap(response.headers);
        return apiResponse;
    }

    public String getHeader(String key) {
        return header != null ? header.get(key) : null;
    }
}
