/*
 * An OkHttp interceptor that rewrites every outgoing request just before it is sent. If a user is
 * cached and the URL has no access_token, it appends that user's stored token to the query. It
 * then adds the platform, version and client headers. Requests whose URL contains "/cms-gateway/"
 * also get AppId, Timestamp and Signature headers. A body whose sampled bytes look like text and
 * that parses as a JSON object is replaced with a JSON body carrying platform and version fields.
 * The user and preference values are read again on each call, not cached between requests.
 */
package net.cylalix.app.eyu.recast.module.api.converter;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.EduTools;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderInterceptor implements Interceptor {
    JyUser jyUser;
    static final String cms_gateway_appId="YOUR_CMS_GATEWAY_APP_ID";
    static final String cms_gateway_appSecret="YOUR_CMS_GATEWAY_APP_SECRET";


    @Override
    public Response intercept(Chain chain) throws IOException {
        // The user is reloaded for each request, so a login or logout takes effect on the next
        // call; with no cached user no token is appended.
        JyUser jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        this.jyUser = jyUser;
        Request requestOld = chain.request();
        String url = requestOld.url().toString();
        // An existing access_token anywhere in the URL suppresses the append. The separator
        // depends on whether a query is already present: "/a" becomes "/a?access_token=T" and
        // "/a?x=1" becomes "/a?x=1&access_token=T". A missing stored token still appends an empty
        // parameter.
        if (!url.contains("access_token")&&jyUser!=null) {
            if(url.contains("?")) {
                url += "&access_token=" + EyuPreference.I().getString( jyUser.getPersonid() + "_space_token", "");
            }else{
                url += "?access_token=" + EyuPreference.I().getString( jyUser.getPersonid() + "_space_token", "");

            }
        }

        // Later headers and the signature use this rewritten URL, so the signed path includes the
        // appended token.
        Request request = requestOld.newBuilder().url(url).build();
        RequestBody requestBody = request.body();
        Request.Builder requestBuilder = request.newBuilder();

        // Both codes are keyed by the current account name; if either is missing, an empty header
        // value is sent.
        String platformCode = EyuPreference.I().getString(EyuPreference.I().getAccount()+"_platformCode", "");
        String loginPlatformCode = EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode", "");
        // When the login code equals "330200", the platform header is forced to that same value.
        if("330200".equals(loginPlatformCode)){
            platformCode = "330200";
        }
        requestBuilder.addHeader("platformCode", platformCode);
        requestBuilder.addHeader("loginPlatformCode", loginPlatformCode);
        requestBuilder.addHeader("headCode", "neimeng");
        requestBuilder.addHeader("version", EduTools.getVersionCode(EyuApplication.I) + "");
        requestBuilder.addHeader("terminalType", "1");
        requestBuilder.addHeader("src", "1");
        // cms-gateway 接口需要 AppId、Timestamp 和签名请求头
        if(url.contains("/cms-gateway/")) {
            // items[1] is the text between the first "/cms-gateway/" and any second one, query
            // included. A GET to "h/cms-gateway/news/list?x=1" at time t signs
            // "appId&GET&/news/list?x=1&access_token=T&t".
            String[] items = url.split("/cms-gateway/");
            String timestamp = String.valueOf(System.currentTimeMillis());
            String key = cms_gateway_appId + "&" + request.method() + "&" + "/" + items[1] + "&" + timestamp;
            String signature = CryptoServer.getInstance(cms_gateway_appSecret).signature(key);
            requestBuilder.addHeader("AppId", cms_gateway_appId);
            requestBuilder.addHeader("Timestamp", timestamp);
            // Surrounding whitespace is trimmed from the signature before it goes into the header.
            requestBuilder.addHeader("Signature", signature.trim());
        }
        if (requestBody != null) {
            // The body is written into a buffer so that its bytes can be inspected without sending
            // it.
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            // The charset falls back to UTF-8 when there is no content type or it has no charset
            // parameter.
            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset();
                if (charset == null) {
                    charset = Charset.forName("UTF-8");
                }
            }

            // Bodies that look binary, or that fail to parse as a JSON object, are sent unchanged.
            if (isPlaintext(buffer)) {
                String sbody = buffer.readString(charset);
                try {
                    JSONObject jsonbody = new JSONObject(sbody);
                    JSONObject jsonbody1 = addPlatformCodeAndSessionId(jsonbody);
                    // The replacement body is always declared as JSON in UTF-8, whatever the
                    // original content type was.
                    requestBuilder.method(request.method(), RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), jsonbody1.toString()));
                } catch (JSONException e) {

                }
            }
        }

        return chain.proceed(requestBuilder.build());
    }

    /**
     * Modifies the given object in place and returns it. An empty stored platformCode becomes
     * "330000" here, while the header carries the empty string.
     */
    private JSONObject addPlatformCodeAndSessionId(JSONObject json) {

        try {
            json.put("platformCode", TextUtils.isEmpty(EyuPreference.I().getString(EyuPreference.I().getAccount()+"_platformCode", ""))?"330000":EyuPreference.I().getString(EyuPreference.I().getAccount()+"_platformCode", ""));
            json.put("loginPlatformCode", EyuPreference.I().getString(EyuPreference.I().getAccount()+"_loginPlatformCode", ""));
            json.put("src", "1");
            json.put("version", EduTools.getVersionCode(EyuApplication.I) + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Samples at most 64 bytes and decodes at most 16 code points. Any control character other
     * than whitespace marks the data as binary. An empty buffer counts as plaintext. A multi-byte
     * character cut off by the end of a short buffer throws EOFException, and that case returns
     * false.
     */
    static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            e.printStackTrace();
            return false;
        }
    }
}
