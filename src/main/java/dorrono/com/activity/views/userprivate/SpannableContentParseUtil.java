/*
 * Turns link spans in styled text into clickable spans that report the link's URL to a callback.
 * linkifyBuilder works on an existing builder, and parseHtmlContent first converts an HTML string.
 */
package dorrono.com.activity.views.userprivate;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

public class SpannableContentParseUtil {
    // Replaces each URLSpan with a clickable span that reports the link to the listener.
    public static SpannableStringBuilder linkifyBuilder(Context context, SpannableStringBuilder builder, OnClickAHrefListener listener) {
        // getSpans returns an array snapshot, so the loop may remove and add spans without
        // disturbing the iteration.
        final URLSpan[] urlSpans = builder.getSpans(0, builder.length() - 1, URLSpan.class);
        for (URLSpan span : urlSpans) {
            int begin = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flag = builder.getSpanFlags(span);
            String url = span.getURL();
            LinkClickSpan newSpan = new LinkClickSpan(listener, url, context);
            // The old span is removed before the new one is set. The replacement copies the same
            // start, end and flags, so the link keeps its exact text range.
            builder.removeSpan(span);
            builder.setSpan(newSpan, begin, end, flag);
        }
        // The same builder that was passed in is changed in place and returned.
        return builder;
    }

    public static SpannableStringBuilder parseHtmlContent(Context context, String htmlContent, OnClickAHrefListener listener) {
        // A null or empty string gives an empty builder, and Html is not called.
        if (TextUtils.isEmpty(htmlContent)) {
            return new SpannableStringBuilder();
        }
        // Html.fromHtml turns each anchor tag into a URLSpan that carries its href, and the loop
        // below replaces those spans.
        Spanned spanned = Html.fromHtml(htmlContent);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        final URLSpan[] urlSpans = builder.getSpans(0, spanned.length() - 1, URLSpan.class);
        for (URLSpan span : urlSpans) {
            int begin = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flag = builder.getSpanFlags(span);
            String url = span.getURL();
            HtmlLinkClickSpan newSpan = new HtmlLinkClickSpan(listener, url, context);
            builder.removeSpan(span);
            builder.setSpan(newSpan, begin, end, flag);
        }
        return builder;
    }

    public interface OnClickAHrefListener {
        void onClickAHref(String url);
    }

}
