/*
 * Turns inline markup in article text into styled text. Each [a:…] tag becomes a clickable link
 * and each [b:…] tag becomes bold, with the tag replaced by its content.
 */
package dorrono.com.activity.ui.article.article;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * parse text with [a:href=""]
 */
public class ArticleParseUtil {
    /**
     * Matches "[a:" or "[b:", then an optional href="…" and an optional content="…" in that order,
     * each preceded by one space, then "]".
     */
    private static final String PATTERN_STRING = "\\[([ab]):(?: href=\"(.+?)\")?(?: content=\"(.+?)\")?\\]";
    private static final Pattern S_PATTERN = Pattern.compile(PATTERN_STRING);

    private static final String A_TYPE = "a";
    private static final String B_TYPE = "b";
    private static final String A_COLOR = "#32AFFE";

    public static SpannableStringBuilder applyAHrefAndBoldMarkup(String source, final OnClickAHrefListener listener) {

        SpannableStringBuilder result = new SpannableStringBuilder();

        result.append(source);


        Matcher matcher = S_PATTERN.matcher(source);

        // Matches are found in source but edited in result, which shrinks after each replacement;
        // offset is the total length removed so far. For x[b: content="hi"]y, the 17-character tag
        // at 1..18 becomes "hi", so offset becomes 15 and a later match at source index 20 is
        // edited at 5.
        int offset = 0;
        while (matcher.find()) {
            if (matcher.groupCount() != 3) {
                continue;
            }

            String type = matcher.group(1);
            String href = matcher.group(2);
            String content = matcher.group(3);

            if (TextUtils.isEmpty(content)) {
                // When there is no content, the href becomes the visible text. When both are
                // absent, content is empty.
                content = href != null ? href : "";
            }
            result.replace(matcher.start() - offset, matcher.end() - offset, content);

            int startIndex = matcher.start() - offset;
            int endIndex = startIndex + content.length();

            if (A_TYPE.equals(type)) {
                // A link given only content still gets a span, and a null href reaches the
                // listener.
                result.setSpan(new ArticleLinkSpan(listener, href), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else if (B_TYPE.equals(type)) {
                result.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            int offsetTmp;
            offsetTmp = matcher.end() - matcher.start() - content.length();
            offset += offsetTmp;
        }


        return result;

    }

    public interface OnClickAHrefListener {

        /**
         * click a href
         */
        void onClickAHref(String href);

    }

}
