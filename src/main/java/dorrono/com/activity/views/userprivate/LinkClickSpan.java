/*
 * Clickable span that linkifyBuilder puts in place of each URLSpan. It passes its stored URL to
 * the listener and draws the text in a fixed colour.
 */
package dorrono.com.activity.views.userprivate;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import dorrono.com.activity.R;

final class LinkClickSpan extends ClickableSpan {
    final SpannableContentParseUtil.OnClickAHrefListener listener;
    final String url;
    final Context context;

    LinkClickSpan(SpannableContentParseUtil.OnClickAHrefListener listener, String url, Context context) {
        this.listener = listener;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // With a null listener the span keeps its styling but a click does nothing.
        if (listener != null) {
            listener.onClickAHref(url);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is resolved through the held context on each redraw, with no underline.
        ds.setColor(context.getResources().getColor(R.color.blue2));
        ds.setUnderlineText(false);
    }
}
