/*
 * Fills the editor row holder's author and date text fields from views found under the given
 * source view. If either id is missing or is not a TextView, binding fails with an error naming
 * the field. unbind nulls both fields and may run only once; the cleared target makes a second
 * call throw.
 */
package dorrono.com.activity.ui.article.article;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dorrono.com.activity.R;

public class ArticleDetailAdapter$EditorViewHolder_ViewBinding implements Unbinder {
  private ArticleDetailAdapter.EditorViewHolder target;

  @UiThread
  public ArticleDetailAdapter$EditorViewHolder_ViewBinding(ArticleDetailAdapter.EditorViewHolder target,
      View source) {
    this.target = target;

    target.author = Utils.findRequiredViewAsType(source, R.id.article_detail_author, "field 'author'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.article_detail_author_date, "field 'date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleDetailAdapter.EditorViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.author = null;
    target.date = null;
  }
}
