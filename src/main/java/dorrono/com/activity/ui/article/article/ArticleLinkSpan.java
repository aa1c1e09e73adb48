/*
 * A clickable span that passes its href to the listener on click and draws the text in a fixed
 * blue without underline.
 */
package dorrono.com.activity.ui.article.article;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class ArticleLinkSpan extends ClickableSpan {

    final String href;
    final ArticleParseUtil.OnClickAHrefListener listener;

    ArticleLinkSpan(ArticleParseUtil.OnClickAHrefListener listener, String href) {
        this.listener = listener;
        this.href = href;
    }


    @Override
    public void onClick(View widget) {
        // The listener is called without a null check, so the span must be built with one.
        listener.onClickAHref(href);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#32AFFE"));
        ds.setUnderlineText(false);
    }
}
