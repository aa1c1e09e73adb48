/*
 * Clickable span that parseHtmlContent puts in place of each HTML link. It passes its stored URL
 * to the listener and draws the link text in a fixed colour.
 */
package dorrono.com.activity.views.userprivate;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import dorrono.com.activity.R;

final class HtmlLinkClickSpan extends ClickableSpan {
    final SpannableContentParseUtil.OnClickAHrefListener listener;
    final String url;
    final Context context;

    HtmlLinkClickSpan(SpannableContentParseUtil.OnClickAHrefListener listener, String url, Context context) {
        this.listener = listener;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // With a null listener the link is still coloured but a click does nothing.
        if (listener != null) {
            listener.onClickAHref(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour comes from the held context on every redraw. Turning off the underline leaves
        // colour as the only link marker.
        ds.setColor(context.getResources().getColor(R.color.blue2));
        ds.setUnderlineText(false);
    }
}
